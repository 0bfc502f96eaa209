/*
 * Static helpers read and write typed values in the app's default SharedPreferences, all through
 * one cached instance created on first use. Each write opens its own editor and commits it
 * synchronously, so every put call is persisted before it returns.
 */
package com.clj.blesample._function._ini;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class INI {

    private static SharedPreferences mSharedPreferences;

    /**
     * Synchronized so that two threads racing on first use cannot both create the cache; after
     * that the stored instance is returned and later Context arguments are not consulted.
     */
    private static synchronized SharedPreferences getPreferneces(Context con) {
        if (mSharedPreferences == null) {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(con);
        }
        return mSharedPreferences;
    }

    public static void print(Context con) {
        System.out.println(getPreferneces(con).getAll());
    }

    public static void clear(Context con) {
        getPreferneces(con).edit().clear().commit();
    }

    public static void putString(Context con, String key, String value) {
        getPreferneces(con).edit().putString(key, value).commit();
    }

    /**
     * A missing key gives null here, not an empty string.
     */
    public static String getString(Context con, String key) {
        return getPreferneces(con).getString(key, null);
    }

    public static void putInt(Context con, String key, int value) {
        getPreferneces(con).edit().putInt(key, value).commit();
    }

    /**
     * A key stored with another type makes getInt throw ClassCastException; the catch turns that,
     * like a missing key, into 0.
     */
    public static int getInt(Context con, String key) {
        try {
            return getPreferneces(con).getInt(key, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public static void putBoolean(Context con, String key, Boolean value) {
        getPreferneces(con).edit().putBoolean(key, value).commit();
    }
    
    public static void putLong(Context con, String key, long value) {
        getPreferneces(con).edit().putLong(key, value).commit();
    }

    public static long getLong(Context con, String key) {
        try {
            return getPreferneces(con).getLong(key, 0);
        } catch (Exception e) {
            return 0;
        }
    }
    
    /**
     * Falls back to defValue both when the key is absent and when its stored value is not a
     * boolean.
     */
    public static boolean getBoolean(Context con, String key, boolean defValue) {
        try {
            return getPreferneces(con).getBoolean(key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * Removes the key whatever type its value has, not only strings.
     */
    public static void removeString(Context con, String key) {
        getPreferneces(con).edit().remove(key).commit();
    }
}
