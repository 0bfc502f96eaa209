/*
 * Three horizontal text alignments: LEFT, CENTER and RIGHT.
 */
package com.clj.blesample._enum;

public enum EnumTextAlgin {
    LEFT,
    CENTER,
    RIGHT
}
