/*
 * Seven light colours plus FRONTLIGHT, as constants with no attached values.
 */
package com.clj.blesample._enum;

public enum EnumLightType {
    RED,
    GREEN,
    BLUE,
    YELLOW,
    PURPLE,
    CYAN,
    WHITE,
    FRONTLIGHT,
}
