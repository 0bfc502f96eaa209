package com.clj.blesample._enum;

/**
 * Each suffix equals the ordinal, e.g. E6_5 is ordinal 5, so keep the two in step when inserting
 * constants.
 */
public enum EnumDeviceColorType {
    //黑白
    BLACK_WHITE_0,
    //黑白黄
    BLACK_WHITE_YELLOW_1,
    //黑白红
    BLACK_WHITE_RED_2,
    //黑白红黄
    BLACK_WHITE_RED_YELLOW_3,
    //8色
    N_COLOR_4,
    //E6
    E6_5,
    //None
    NONE_6,
}
