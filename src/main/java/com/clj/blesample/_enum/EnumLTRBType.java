/*
 * Four edges (LEFT, UP, RIGHT, BOTTOM) followed by the keys X, Y, W and H.
 */
package com.clj.blesample._enum;

public enum EnumLTRBType {
    LEFT,
    UP,
    RIGHT,
    BOTTOM,
    X,
    Y,
    W,
    H,
}
