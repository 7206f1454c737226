package com.norrinix.sdk.report.network;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.norrinix.sdk.report.QHStatAgent;
import com.norrinix.sdk.report.common.DateRecorder;
import com.norrinix.sdk.report.common.Logger;
import com.norrinix.sdk.report.common.SdkSettings;
import com.norrinix.sdk.report.dispatch.EventDispatcher;

import org.json.JSONObject;

/**
 * Tells the server the app is alive: posts to appActiveUrl, or to secondaryAppActiveUrl when that
 * fails, and records the day and time of the report.
 */
public class SurvivalService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        EventDispatcher.executor.execute(() -> {
            try {
                JSONObject body = new JSONObject().put("appkey", Logger.getAppKey(this)).put("m2", Logger.getM2(this))
                        .put("ch", Logger.getChannel(this)).put("ver", QHStatAgent.VERSION).put("time", System.currentTimeMillis());
                if (post(SdkSettings.appActiveUrl, body) || post(SdkSettings.secondaryAppActiveUrl, body)) {
                    DateRecorder.markToday(this, DateRecorder.Key.SurvivalSendDate.name());
                    DateRecorder.markToday(this, DateRecorder.Key.SurvivalSendTime.name());
                }
            } catch (Throwable e) {
                Logger.exception("SurvivalService", "report", e);
            }
            stopSelf(startId);
        });
        return START_NOT_STICKY;
    }

    private static boolean post(String url, JSONObject body) {
        try {
            return Sender.post(url, body) != null;
        } catch (Throwable e) {
            Logger.exception("SurvivalService", url, e);
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
