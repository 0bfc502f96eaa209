/*
 * Plain holder pairing an integer control type with an EnumLightType and a duration in seconds,
 * filled by the three-argument constructor or setters.
 */
package com.clj.blesample._struct;

import com.clj.blesample._enum.EnumLightType;

public class T_LightControlStateTask {
    int controlType;
    EnumLightType lightType;
    int durationSeconds;

    /**
     * Leaves lightType null and both ints at 0 until the setters are called.
     */
    public T_LightControlStateTask() {}
    public T_LightControlStateTask(int controlType, EnumLightType lightType, int durationSeconds) {
        this.controlType = controlType;
        this.lightType = lightType;
        this.durationSeconds = durationSeconds;
    }

    public EnumLightType getLightType() {
        return lightType;
    }

    public void setLightType(EnumLightType lightType) {
        this.lightType = lightType;
    }

    public int getControlType() {
        return controlType;
    }

    public void setControlType(int controlType) {
        this.controlType = controlType;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }
}
