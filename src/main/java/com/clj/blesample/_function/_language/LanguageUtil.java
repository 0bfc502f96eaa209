/*
 * Maps language codes to locales, applies a locale to the app's resources and restarts a chosen
 * screen, and reads single strings in a forced language without changing the current one.
 */
package com.clj.blesample._function._language;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 应用语言："zh_CN"、"en_US"，其它（如 "FOLLOWSYSTEM"）跟随系统
 */
public class LanguageUtil {
    public static Locale getLocaleByLanguage(String language) {
        if ("zh_CN".equalsIgnoreCase(language))
            return Locale.SIMPLIFIED_CHINESE;
        if ("en_US".equalsIgnoreCase(language))
            return Locale.US;
        // Unrecognized values, null included, follow the device default.
        return Locale.getDefault();
    }

    // 切换语言后重启指定界面，并带上 CHANGE_LANGUAGE=1（_MainActivity 据此刷新默认模板）
    public static void changeAppLanguage(Context ctx, String language, Class<?> cls) {
        Locale locale = getLocaleByLanguage(language);
        // Both the given context's resources and the application's are updated, so lookups through
        // either use the new locale.
        for (Resources res : new Resources[]{ctx.getResources(), ctx.getApplicationContext().getResources()}) {
            Configuration config = res.getConfiguration();
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        Intent intent = new Intent(ctx, cls);
        intent.putExtra("CHANGE_LANGUAGE", 1);
        // NEW_TASK with CLEAR_TASK replaces the whole task, so screens are created again under the
        // new locale; NEW_TASK also allows starting from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(intent);
        if (ctx instanceof Activity)
            ((Activity) ctx).finish();
    }

    public static boolean isChinaLanguage(Context ctx) {
        // Only the language is compared, so any Chinese region counts.
        return "zh".equals(ctx.getResources().getConfiguration().locale.getLanguage());
    }

    // 按中文或英文取字符串资源
    public static String getLanguageStr(Context ctx, boolean isChina, int resId) {
        // Works on a copy so the shared configuration stays unchanged; createConfigurationContext
        // gives a separate resource view in the forced locale.
        Configuration config = new Configuration(ctx.getResources().getConfiguration());
        config.setLocale(isChina ? Locale.SIMPLIFIED_CHINESE : Locale.US);
        return ctx.createConfigurationContext(config).getString(resId);
    }
}
