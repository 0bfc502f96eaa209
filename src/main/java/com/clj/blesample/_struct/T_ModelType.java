/*
 * Describes one selectable model entry: image resource id, index, selection mode, size and device
 * color type. The constructor also builds the display title. With isAll set, the title is a
 * localized resource string. In COLOR mode it is the description of the first matching entry in
 * DATA.globa_list_device_color_type. Otherwise it is the size as width*height.
 */
package com.clj.blesample._struct;

import android.content.Context;

import com.clj.blesample.R;
import com.clj.blesample._enum.EnumDeviceColorType;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.EnumModelSelect;

public class T_ModelType {
    String title;
    int resID;
    int index;
    EnumModelSelect modelSelect;
    boolean isAll;
    EnumDeviceColorType colorType;
    int width, height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResID() {
        return resID;
    }

    public void setResID(int resID) {
        this.resID = resID;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public EnumModelSelect getModelSelect() {
        return modelSelect;
    }

    public void setModelSelect(EnumModelSelect modelSelect) {
        this.modelSelect = modelSelect;
    }

    public boolean isAll() {
        return isAll;
    }

    public void setAll(boolean all) {
        isAll = all;
    }

    public EnumDeviceColorType getColorType() {
        return colorType;
    }

    public void setColorType(EnumDeviceColorType colorType) {
        this.colorType = colorType;
    }

    public T_ModelType(Context ctx, int resID, boolean isAll, EnumModelSelect modelSelect, int width, int height, EnumDeviceColorType colorType) {
        if (isAll)
            this.title = ctx.getString(R.string.strID_210);//所有型号
        else {
            // Only the first entry whose color type matches is used; if none matches, title stays
            // null.
            if (modelSelect == EnumModelSelect.COLOR) {
                for (int i = 0; i < DATA.globa_list_device_color_type.size(); i++) {
                    if (DATA.globa_list_device_color_type.get(i).getColorType() == colorType) {//找到颜色
                        this.title = DATA.globa_list_device_color_type.get(i).getDeviceColorInfo();//描述
                        break;
                    }
                }
            } else
                this.title = String.format("%d*%d", width, height);//尺寸
        }

        // All fields are stored whichever branch built the title; index is never set here and
        // stays 0 until setIndex.
        this.resID = resID;
        this.width = width;
        this.height = height;
        this.isAll = isAll;
        this.modelSelect = modelSelect;
        this.colorType = colorType;
    }
}
