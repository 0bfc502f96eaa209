/*
 * Takes raw bytes from the BLE notify callback and logs them, both locally and as a hex task-log
 * message. It then passes them to the native BLEControlJni parser and records the verdict in
 * DATA.globa_n_WaitAnswerRunning.
 */
package com.clj.blesample._function;

import com.clj.blesample._msg.MSG;
import com.clj.fastble.utils.HexUtil;
import com.xt.pro.BLEControlJni;

public  class XTProtocol {

    private final static String TAG = "XTProtocol";

    // 接收数据分析处理
    public static void Analysis(byte[] recv) {
        if (recv != null && recv.length > 0) {
            Logging.hex(TAG, recv, "接收");

            SystemUtil.SendMessageAddTaskLogInfo(MSG.ADD_TASK_LOG_INFO, "BT-RECV:" + HexUtil.formatHexString(recv, true),0,0);

            // 解析
            if (BLEControlJni.AnalysisResult(recv, recv.length)) {
                DATA.globa_n_WaitAnswerRunning = 0;
            } else {
                DATA.globa_n_WaitAnswerRunning = 2;
            }
        } else {
            // Null or empty input leaves the flag unchanged.
            Logging.i(TAG, "Analysis:fail_0");
        }
    }


}
