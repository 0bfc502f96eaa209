/*
 * Four layer kinds, TYPE_TXT, TYPE_PIC, TYPE_QR and TYPE_BAR, with no attached data.
 */
package com.clj.blesample._enum;

public enum EnumLayerType {
    TYPE_TXT,
    TYPE_PIC,
    TYPE_QR,
    TYPE_BAR,
}
