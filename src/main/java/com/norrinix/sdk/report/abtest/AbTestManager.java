package com.norrinix.sdk.report.abtest;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norrinix.sdk.report.common.SdkSettings;
import com.norrinix.sdk.report.dispatch.EventDispatcher;
import com.norrinix.sdk.report.network.Sender;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One manager per app key. Each fetch posts the AB config and the custom labels to
 * SdkSettings.abTestServerUrl and keeps the answer as the current Snapshot.
 */
public class AbTestManager {
    private static final Map<String, AbTestManager> managers = new HashMap<>();

    private final String appKey;
    private final ABTestConfig config;
    private Map<String, Object> labels;
    private AbTestListener listener;
    private volatile Snapshot snapshot;

    private AbTestManager(String appKey, ABTestConfig config) {
        this.appKey = appKey;
        this.config = config;
    }

    public static synchronized void init(Context context, String appKey, ABTestConfig config) {
        AbTestManager manager = new AbTestManager(appKey, config);
        managers.put(appKey, manager);
        manager.fetch();
    }

    public static synchronized AbTestManager getInstance(String appKey) {
        return managers.get(appKey);
    }

    public Snapshot getSnapshot() {
        return snapshot;
    }

    public void setCustomLabels(Map<String, Object> labels) {
        this.labels = labels;
        fetch();
    }

    public void onNewIntent(Intent intent) {
        fetch();
    }

    public void setListener(AbTestListener listener) {
        this.listener = listener;
    }

    private void fetch() {
        EventDispatcher.executor.execute(() -> {
            try {
                JSONObject request = new JSONObject().put("appkey", appKey).put("channel", config.channel)
                        .put("uid", config.userId).put("debug", config.debug);
                if (config.options != null) request.put("options", new JSONObject(config.options));
                if (labels != null) request.put("labels", new JSONObject(labels));
                String answer = Sender.post(SdkSettings.abTestServerUrl, request);
                if (answer != null) snapshot = new Snapshot(answer);
            } catch (Throwable e) {
                if (AbTestLog.enabled) Log.w("AbTest", "fetch", e);
            }
        });
    }
}
