/*
 * A screen resolution as width and height, with a text form used for matching.
 */
package com.clj.blesample._struct;

// 支持的屏幕分辨率
public class T_DeviceInfo {
    private int w, h;

    public T_DeviceInfo(int w, int h) {
        this.w = w;
        this.h = h;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    // "W*H"，与过滤条件中的格式一致
    public String getResInfo() {
        // Example: width 296 and height 128 give "296*128".
        return String.format("%d*%d", w, h);
    }
}
