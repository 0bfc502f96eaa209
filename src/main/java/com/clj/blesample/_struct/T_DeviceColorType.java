/*
 * Pairs a colour type with a text description, both set by the constructor; the text is read and
 * written through getDeviceColorInfo and setDeviceColorInfo, which use the field named info.
 */
package com.clj.blesample._struct;

import com.clj.blesample._enum.EnumDeviceColorType;

public class T_DeviceColorType {
     EnumDeviceColorType colorType;
     String  info;
    public T_DeviceColorType(EnumDeviceColorType colorType,String info){
            this.colorType = colorType;
            this.info = info;
      }

    public EnumDeviceColorType getColorType() {
        return colorType;
    }

    public void setColorType(EnumDeviceColorType colorType) {
        this.colorType = colorType;
    }

    public String getDeviceColorInfo() {
        return info;
    }

    public void setDeviceColorInfo(String info) {
        this.info = info;
    }
}
