/*
 * Five application scenarios, HOSPITAL to LOGISTICS_MANIFEST, as plain enum constants.
 */
package com.clj.blesample._enum;

public enum EnumAppSecenariosType {
    HOSPITAL,
    NAME_TAG,
    COLOR_CHANGING_BENCH,
    CONFERENCE_TABLE_CARD,
    LOGISTICS_MANIFEST,
}
