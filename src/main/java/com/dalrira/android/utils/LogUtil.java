/*
 * Sends every message to android.util.Log under one shared tag and puts the caller's tag in front
 * of the text.
 */
package com.dalrira.android.utils;

import android.util.Log;

/**
 * 系统级别日志输出处理
 * @hide
 */
public class LogUtil {

    /**
     * This is a compile-time true, so every method below always logs.
     */
    private static final boolean DEBUG = true;

    private static String LOG_TAG = "QH_Common";

    /**
     * Two spaces separate the caller tag from the message, so v("A", "b") logs "A  b".
     */
    private static final String EXMPTY_LOG = "  ";

    public static void v(String tag, String info) {
        if (DEBUG) {
            Log.v(LOG_TAG, tag + EXMPTY_LOG + info);
        }
    }

    public static void i(String tag, String info) {
        if (DEBUG) {
            Log.i(LOG_TAG, tag + EXMPTY_LOG + info);
        }
    }

    public static void d(String tag, String info) {
        if (DEBUG) {
            Log.d(LOG_TAG, tag + EXMPTY_LOG + info);
        }
    }

    public static void w(String tag, String info) {
        if (DEBUG) {
            Log.w(LOG_TAG, tag + EXMPTY_LOG + info);
        }
    }

    public static void e(String tag, String info) {
        if (DEBUG) {
            Log.e(LOG_TAG, tag + EXMPTY_LOG + info);
        }
    }

    /**
     * A null throwable is skipped. Note that this overload logs at error level, not debug.
     */
    public static void d(Throwable e) {
        if (DEBUG && null != e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }
}
