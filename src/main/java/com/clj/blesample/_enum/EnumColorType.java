/*
 * Ten colour choices, TRANSPARENT first, as constants with no attached values.
 */
package com.clj.blesample._enum;

public enum EnumColorType {
    TRANSPARENT,
    WHITE,
    BLACK,
    RED,
    GREEN,
    BLUE,
    YELLOW,
    PURPLE,
    CYAN,
    ORANGE,
}
