/*
 * Carries which prism control to run as an index into the drop-down's entries, fixed when created.
 */
package com.clj.blesample._struct;

// 棱镜控制任务：控制类型为下拉框的序号
public class T_PrismControlStateTask {
    private int controlType;

    public T_PrismControlStateTask(int controlType) {
        this.controlType = controlType;
    }

    public int getControlType() {
        return controlType;
    }
}
