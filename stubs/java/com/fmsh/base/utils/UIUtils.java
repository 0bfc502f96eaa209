// Stand-in for the FMSH base module's UIUtils: posts obj under what to a handler.
package com.fmsh.base.utils;

import android.os.Handler;

public class UIUtils {
    public static void sendMessage(Object obj, int what, Handler handler) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, obj));
        }
    }
}
