/*
 * Reads and writes single string settings in the app-private preferences store named by SP_NAME.
 */
package com.clj.blesample._function._language;

import android.content.Context;

/**
 * 用户设置（字符串）；未保存的键返回 null
 */
public class SpUserUtils {
    private static final String SP_NAME = "sp_user";

    public static String getString(Context ctx, String key) {
        // Passing null as the default makes a key that was never saved come back as null, not an
        // empty string.
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context ctx, String key, String value) {
        // apply() queues the disk write and returns at once; a getString right after it already
        // sees the new value.
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
