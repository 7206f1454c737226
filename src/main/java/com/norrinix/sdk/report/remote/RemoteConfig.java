package com.norrinix.sdk.report.remote;

import android.content.Context;

import com.norrinix.sdk.report.QHStatAgent;
import com.norrinix.sdk.report.common.Logger;
import com.norrinix.sdk.report.common.SdkSettings;
import com.norrinix.sdk.report.dispatch.ConfigLoader;
import com.norrinix.sdk.report.network.Sender;

import org.json.JSONObject;

/**
 * Fetches the config for the app key from SdkSettings.configServerUrl, at most once an hour, saves
 * it and has ConfigLoader apply it.
 */
public class RemoteConfig {
    private static final long INTERVAL = 3600 * 1000L;
    private static long fetchedAt = 0L;

    public static synchronized void fetch(Context context) {
        if (SdkSettings.configServerUrl == null || System.currentTimeMillis() - fetchedAt < INTERVAL) return;
        try {
            String config = Sender.post(SdkSettings.configServerUrl, new JSONObject()
                    .put("appkey", Logger.getAppKey(context)).put("m2", Logger.getM2(context)).put("ver", QHStatAgent.VERSION));
            if (config == null) return;
            new JSONObject(config);
            context.getSharedPreferences("QH_SDK_config", Context.MODE_PRIVATE).edit().putString("config", config).commit();
            fetchedAt = System.currentTimeMillis();
            ConfigLoader.init(context);
        } catch (Throwable e) {
            Logger.exception("RemoteConfig", "fetch", e);
        }
    }
}
