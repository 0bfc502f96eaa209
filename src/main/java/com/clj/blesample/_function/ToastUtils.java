/*
 * Shows a short-duration toast with the given message.
 */
package com.clj.blesample._function;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }
}
