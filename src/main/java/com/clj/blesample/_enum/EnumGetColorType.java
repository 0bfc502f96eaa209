/*
 * Two constants, BLACK_WHITE_1 and REDWHITE_OR_YELLOWWHITE_2, each with its number in its name.
 */
package com.clj.blesample._enum;

public enum EnumGetColorType {
    BLACK_WHITE_1,
    REDWHITE_OR_YELLOWWHITE_2,
}
