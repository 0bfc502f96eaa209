/*
 * Keeps the NFC reply Handler in one static field. Whichever screen called setHandler last
 * receives replies, and getHandler returns null until the first call.
 */
package com.clj.blesample.app;

import android.app.Application;
import android.os.Handler;

/**
 * 应用程序入口。保存当前NFC界面的答复Handler，MyThread 执行完 NFC 任务后经 IsoDepUtils 回复到这里。
 */
public class MyApplication extends Application {

    private static Handler handler;

    public static Handler getHandler() {
        return handler;
    }

    public static void setHandler(Handler h) {
        handler = h;
    }
}
