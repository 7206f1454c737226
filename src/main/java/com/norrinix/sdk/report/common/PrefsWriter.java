package com.norrinix.sdk.report.common;

import android.content.Context;

public class PrefsWriter {
    public static void put(Context context, String file, String key, long value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
