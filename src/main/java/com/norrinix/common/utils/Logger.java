package com.norrinix.common.utils;

import com.dalrira.android.utils.LogUtil;

public class Logger {
    private static final String TAG = "Reaper";
    public static boolean DEBUG = true;

    public static void debug(String tag, String msg) {
        if (DEBUG) {
            LogUtil.d(tag, msg);
        }
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void info(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        LogUtil.v(tag, msg);
    }

    public static void warn(String tag, String msg) {
        LogUtil.w(tag, msg);
    }

    public static void warn(String msg) {
        warn(TAG, msg);
    }

    public static void error(String tag, String msg) {
        LogUtil.e(tag, msg);
    }
}
