/*
 * Lazily creates one shared background HandlerThread and a Handler on its Looper. IsoDep jobs
 * posted to that Handler run one at a time, in arrival order.
 */
package com.clj.blesample._thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.clj.blesample._function.IsoDepUtils;

/**
 * NFC 共享工作线程(单例)。界面把 what=0、obj=Bundle{KEY_TAG, position, apdu} 发到 getMyHandler()，
 * 这里执行 IsoDepUtils.startIsoDep，结果由 IsoDepUtils 回复到 MyApplication.getHandler()。
 */
public class MyThread extends HandlerThread {

    private static MyThread INSTANCE;
    private Handler myHandler;

    private MyThread() {
        super("MyThread");
    }

    public static synchronized MyThread getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MyThread();
        }
        return INSTANCE;
    }

    /**
     * start() must run before the first call. getLooper blocks until the thread's Looper exists,
     * but returns null for a thread never started, and the Handler then cannot be built. The
     * Handler is created once and reused afterwards.
     */
    public synchronized Handler getMyHandler() {
        if (myHandler == null) {
            // getLooper 等待线程启动完成
            myHandler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Messages with another what, or without a Bundle, are dropped silently.
                    if (msg.what == 0 && msg.obj instanceof Bundle) {
                        IsoDepUtils.startIsoDep((Bundle) msg.obj);
                    }
                }
            };
        }
        return myHandler;
    }
}
