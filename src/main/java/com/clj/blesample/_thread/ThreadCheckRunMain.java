/*
 * A background thread waits until the app has all-files storage access, then sets
 * DATA.globa_b_IsRunMainActivity and asks the main activity to initialise by sending
 * MSG_ID_INIT_APP.
 */
package com.clj.blesample._thread;

import android.content.Context;
import android.os.Environment;

import com.clj.blesample._MainActivity;
import com.clj.blesample._function.DATA;
import com.clj.blesample._function.Logging;
import com.clj.blesample._function.SystemUtil;

public class ThreadCheckRunMain extends Thread {
    private String TAG = "ThreadCheckRunMain";
    private boolean isRun = false;
    Context ctx = null;

    public ThreadCheckRunMain( Context context) {
        this.ctx  =  context;
    }

    @Override
    public synchronized void start() {
        super.start();
    }

    @Override
    public void run() {
        super.run();
        Logging.i(TAG,new Exception(), "check");
        // There is a fixed two-second delay before the first check. If another part of the app has
        // already set the flag by then, the loop never runs and no init message is sent.
        SystemUtil.Sleep(2000);
        // Polls every 200 ms. Setting the flag before sending MSG_ID_INIT_APP ends the loop, so the message
        // goes out once.
        while (!DATA.globa_b_IsRunMainActivity) {
            //检查有无文件读写权限
            if(Environment.isExternalStorageManager()){
                DATA.globa_b_IsRunMainActivity = true;
                SystemUtil.SendMessageToMainActivity(_MainActivity.HandlenRecvMessage.MSG_ID_INIT_APP,"",0,0);
            }
            SystemUtil.Sleep(200);
        }
    }

}
