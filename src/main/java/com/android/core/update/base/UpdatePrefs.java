package com.android.core.update.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's preferences. A null context (after onDestroy) reads defaults and writes nothing.
 */
public class UpdatePrefs {
    private static SharedPreferences prefs(Context context) {
        return context == null ? null : context.getSharedPreferences("update_lib", Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key, long def) {
        return context == null ? def : prefs(context).getLong(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        if (context != null) prefs(context).edit().putLong(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        return context == null ? def : prefs(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        if (context != null) prefs(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return context == null ? "" : prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        if (context != null) prefs(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        if (context != null) prefs(context).edit().remove(key).apply();
    }
}
