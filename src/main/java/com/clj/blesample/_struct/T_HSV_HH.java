/*
 * Holds three floats named hue, sat and val with plain getters and setters; all start at 0 and
 * nothing checks their range.
 */
package com.clj.blesample._struct;

public class T_HSV_HH {
     float hue;
     float sat;
     float val;

    public float getHue() {
        return hue;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    public float getSat() {
        return sat;
    }

    public void setSat(float sat) {
        this.sat = sat;
    }

    public float getVal() {
        return val;
    }

    public void setVal(float val) {
        this.val = val;
    }
}
