/*
 * Six task kinds, from PIC to PRISM, with no attached data.
 */
package com.clj.blesample._enum;

public enum EnumTaskType {
    PIC,
    OTA,
    MSG,
    LED,
    FRONTLIGHT,
    PRISM
}
