/*
 * One bulk-add row, a MAC and a display name, fixed at construction and read through getters.
 */
package com.clj.blesample._struct;

// 批量添加设备：表格中的一行（MAC, 名称）
public class T_BulkAdd {
    private String mac;
    private String name;

    public T_BulkAdd(String mac, String name) {
        this.mac = mac;
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }
}
