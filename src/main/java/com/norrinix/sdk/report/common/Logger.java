package com.norrinix.sdk.report.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.norrinix.sdk.report.QHStatAgent;
import com.norrinix.sdk.report.ReportConfig;
import com.norrinix.sdk.report.dispatch.EventDispatcher;
import com.norrinix.sdk.report.storage.EventStore;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Iterator;

public class Logger {
    private static String appKey;

    public static void debug(String tag, String msg) {
        if (QHStatAgent.isLoggingEnabled()) Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void exception(String tag, String msg, Throwable e) {
        Log.w(tag, msg, e);
    }

    public static String getStackTraceString(Throwable e) {
        return Log.getStackTraceString(e);
    }

    public static boolean isBitSet(long flags, int bit) {
        return (flags >> bit & 1L) != 0;
    }

    public static void setAppkey(String key) {
        appKey = key;
    }

    public static String getAppKey(Context context) {
        return appKey;
    }

    public static String getChannel(Context context) {
        return QHStatAgent.getChannel(context);
    }

    public static String getActivityName(Context context) {
        return context == null ? null : context.getClass().getName();
    }

    /**
     * The device id: an MD5 of ANDROID_ID.
     */
    public static String getM2(Context context) throws Exception {
        String id = String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        byte[] md5 = MessageDigest.getInstance("MD5").digest(id.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, md5));
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getReportPolicy(Context context) {
        return ValueStore.get(context, "local_report_policy", 0L).intValue();
    }

    /**
     * Restarts the upload interval from now.
     */
    public static void switchToDefaultPolicy(Context context) {
        DateRecorder.markToday(context, DateRecorder.Key.LastSendDate.name());
    }

    /**
     * Sends everything in the EventStore. Without force nothing is sent in manual mode.
     */
    public static synchronized void flushData(Context context, boolean force) {
        if (!force && ReportConfig.isManualMode(context)) return;
        boolean sent = EventStore.upload(context);
        QHStatAgent.setUploadFailed(!sent);
        if (sent) DateRecorder.markToday(context, DateRecorder.Key.LastSendDate.name());
    }

    /**
     * Merges into the super properties file on the executor, so it keeps its order with the removes.
     */
    public static void saveSuperProperties(final Context context, final JSONObject props, final boolean overwrite) {
        EventDispatcher.executor.execute(() -> {
            FileLock lock = null;
            try {
                lock = FileLock.obtain(context, "superProperties");
                lock.lock();
                String path = FileUtils.getDataDir(context) + "QH_SDK_superProperties";
                String old = FileUtils.read(path);
                JSONObject merged = TextUtils.isEmpty(old) ? new JSONObject() : new JSONObject(old);
                for (Iterator<String> keys = props.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (overwrite || !merged.has(key)) merged.put(key, props.get(key));
                }
                FileUtils.write(path, merged.toString());
            } catch (Throwable e) {
                exception("Logger", "saveSuperProperties", e);
            } finally {
                if (lock != null) lock.close();
            }
        });
    }
}
