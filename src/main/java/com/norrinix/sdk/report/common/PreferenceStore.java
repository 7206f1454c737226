package com.norrinix.sdk.report.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrinix.sdk.report.QHStatAgent;

/**
 * Preferences kept in one file per app key.
 */
public class PreferenceStore {
    private static String fileName;

    private static SharedPreferences prefs(Context context) {
        if (fileName == null) fileName = "QH_SDK_prefs_" + Logger.getAppKey(context);
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Called after the app key changes.
     */
    public static void reload() {
        fileName = null;
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static void putExtraTag(Context context, String value, QHStatAgent.ExtraTagIndex index) {
        putString(context, index.name(), value);
    }
}
