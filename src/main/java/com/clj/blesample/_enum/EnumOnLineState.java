/*
 * Three display states: offline, online and not registered.
 */
package com.clj.blesample._enum;

public enum EnumOnLineState {
    DISPLAY_OFFLINE,
    DISPLAY_ONLINE,
    DISPLAY_UNREGISTER,
}
