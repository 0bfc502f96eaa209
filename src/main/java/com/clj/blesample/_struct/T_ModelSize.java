package com.clj.blesample._struct;

// 模板尺寸
public class T_ModelSize {
    private int w, h;

    public T_ModelSize(int w, int h) {
        this.w = w;
        this.h = h;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }
}
