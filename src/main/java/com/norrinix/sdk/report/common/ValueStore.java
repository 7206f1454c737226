package com.norrinix.sdk.report.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed values (Long or String); putting null removes the key.
 */
public class ValueStore {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("QH_SDK_values", Context.MODE_PRIVATE);
    }

    /**
     * Starts loading the store in the background.
     */
    public static void init(Context context) {
        prefs(context);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T def) {
        Object value = prefs(context).getAll().get(key);
        return value == null ? def : (T) value;
    }

    public static String getString(Context context, String key, String def) {
        return get(context, key, def);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) editor.remove(key);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else editor.putString(key, value.toString());
        editor.apply();
    }
}
