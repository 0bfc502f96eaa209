/*
 * A template size, reusing T_DeviceInfo so it produces the same W*H text for matching.
 */
package com.clj.blesample._struct;

// 模板尺寸，与支持的屏幕分辨率同为 W*H
public class T_ModelSize extends T_DeviceInfo {
    public T_ModelSize(int w, int h) {
        super(w, h);
    }
}
