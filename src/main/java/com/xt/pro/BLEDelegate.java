/*
 * Receives per-page status from the protocol code and stores it in the shared page list by page
 * index.
 */
package com.xt.pro;

import com.clj.blesample._function.DATA;

/**
 * 协议库的回调：设备答复的每页下载状态写入 DATA.globa_list_sub_page_date（0 未收到）。
 */
public class BLEDelegate {

    public void OnPageState(int page, int state) {
        // Pages at or beyond the list's size are ignored, so the list must be sized before states
        // arrive.
        if (page < DATA.globa_list_sub_page_date.size()) {
            DATA.globa_list_sub_page_date.set(page, state);
        }
    }
}
