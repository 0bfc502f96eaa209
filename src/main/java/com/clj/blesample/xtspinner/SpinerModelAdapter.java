/*
 * Declares only the callback interface the template drop-down uses to report the chosen position.
 */
package com.clj.blesample.xtspinner;

// 模板下拉列表选择回调
public class SpinerModelAdapter {
    public interface IOnItemSelectListener {
        void onItemClick(int pos);
    }
}
