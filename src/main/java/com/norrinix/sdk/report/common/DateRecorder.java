package com.norrinix.sdk.report.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The time each key was last marked.
 */
public class DateRecorder {
    public enum Key {
        StartDate, LastSendDate, SurvivalSendDate, SurvivalSendTime
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("QH_SDK_dates", Context.MODE_PRIVATE);
    }

    public static void markToday(Context context, String key) {
        prefs(context).edit().putLong(key, System.currentTimeMillis()).apply();
    }

    public static boolean isToday(Context context, String key) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return day.format(new Date()).equals(day.format(new Date(prefs(context).getLong(key, 0L))));
    }

    public static boolean isIntervalPassed(Context context, String key, long interval) {
        return System.currentTimeMillis() - prefs(context).getLong(key, 0L) >= interval;
    }
}
