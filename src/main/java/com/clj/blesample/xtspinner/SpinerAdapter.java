/*
 * Declares only the callback interface a drop-down uses to report the chosen position.
 */
package com.clj.blesample.xtspinner;

// 下拉列表选择回调
public class SpinerAdapter {
    public interface IOnItemSelectListener {
        void onItemClick(int pos);
    }
}
