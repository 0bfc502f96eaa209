/*
 * Names two selectable modes: colour bars (COLOR) and resolution (RES).
 */
package com.clj.blesample._function;

public enum EnumModelSelect {

    COLOR,      //彩条
    RES         //分辨率
}
