package com.norrinix.sdk.report.network;

import android.content.Context;

import com.norrinix.sdk.report.QHStatAgent;
import com.norrinix.sdk.report.common.EventTagger;
import com.norrinix.sdk.report.common.Logger;
import com.norrinix.sdk.report.common.SdkSettings;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads go as a UTF-8 JSON POST to SdkSettings.logUploadUrl: the records by kind ("event",
 * "activity", "error", "client", "social"), plus "appkey", "m2", "ver" and the app key's "tags".
 * Only HTTP 200 counts as delivered.
 */
public class Sender {
    private static String m2;

    public static void init(Context context) throws Exception {
        m2 = Logger.getM2(context);
    }

    public static boolean isInitialized() {
        return m2 != null;
    }

    public static boolean send(Context context, JSONObject body) {
        try {
            String appKey = Logger.getAppKey(context);
            body.put("appkey", appKey).put("m2", isInitialized() ? m2 : Logger.getM2(context))
                    .put("ver", QHStatAgent.VERSION).put("tags", EventTagger.getTags(context, appKey));
            return post(SdkSettings.logUploadUrl, body) != null;
        } catch (Throwable e) {
            Logger.exception("Sender", "send", e);
            return false;
        }
    }

    /**
     * The answer's text, or null unless HTTP 200.
     */
    public static String post(String url, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            if (connection.getResponseCode() != 200) return null;
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) answer.write(buffer, 0, n);
            }
            return answer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
