/*
 * Layer parameter kinds, with NONE for no kind, in declaration order.
 */
package com.clj.blesample._enum;

public enum EnumLayerParamsType {
    NONE,
    BKG,
    TXT,
    PIC,
    QR,
    BAR,
}
