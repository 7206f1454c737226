package com.norrinix.sdk.report.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A session ends when the app stays paused longer than TIMEOUT.
 */
public class SessionTracker {
    private static final long TIMEOUT = 30000L;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("QH_SDK_sessionID", Context.MODE_PRIVATE);
    }

    public static String getSessionId(Context context) {
        return prefs(context).getString("session_id", null);
    }

    public static void savePauseTime(Context context, long pauseTime) {
        prefs(context).edit().putLong("session_pause_time", pauseTime).apply();
    }

    /**
     * True when a session begins: after the timeout, or the first start of the session that
     * ensureSession opened.
     */
    public static synchronized Boolean startSession(Context context, long startTime) {
        SharedPreferences prefs = prefs(context);
        long pause = prefs.getLong("session_pause_time", 0L);
        boolean expired = getSessionId(context) == null || pause != 0 && startTime - pause >= TIMEOUT;
        if (!expired && prefs.getLong("session_start_time", 0L) > 0) return false;
        SharedPreferences.Editor editor = prefs.edit().putLong("session_start_time", startTime).putLong("session_pause_time", 0L);
        if (expired) editor.putString("session_id", UUID.randomUUID().toString());
        editor.commit();
        return true;
    }

    public static synchronized void ensureSession(Context context, long startTime) {
        if (getSessionId(context) == null) prefs(context).edit().putString("session_id", UUID.randomUUID().toString()).commit();
    }

    public static void recordActivity(Context context, String activityName, long duration, long pauseTime) {
        Logger.debug("Session", "onPause------->" + activityName + ", " + duration + "ms");
    }
}
