/*
 * Two NFC task kinds, PIC and OTA, declared as plain enum constants.
 */
package com.clj.blesample._enum;

public enum EnumNFCTaskType {
    PIC,
    OTA,
}
