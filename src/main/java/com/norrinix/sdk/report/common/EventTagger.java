package com.norrinix.sdk.report.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.norrinix.sdk.report.QHStatAgent;
import com.norrinix.sdk.report.ReportConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The tags of each app key, sent with every upload, and the client info record.
 */
public class EventTagger {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("QH_SDK_tags", Context.MODE_PRIVATE);
    }

    public static synchronized JSONObject getTags(Context context, String appKey) throws JSONException {
        return new JSONObject(prefs(context).getString(String.valueOf(appKey), "{}"));
    }

    /**
     * A null value removes the tag.
     */
    public static synchronized void setTag(Context context, String appKey, String key, Object value) throws JSONException {
        JSONObject tags = getTags(context, appKey).put(key, value == null ? null : value.toString());
        prefs(context).edit().putString(String.valueOf(appKey), tags.toString()).apply();
    }

    public static void setExtraTag(Context context, String value, QHStatAgent.ExtraTagIndex index) throws JSONException {
        setTag(context, Logger.getAppKey(context), index.name(), value);
    }

    public static JSONObject buildClientInfo(Context context, String appKey, boolean unused) throws Exception {
        return new JSONObject().put("appkey", appKey).put("m2", Logger.getM2(context))
                .put("pkg", context.getPackageName()).put("appver", SdkSettings.getBuildInfo())
                .put("os", Build.VERSION.SDK_INT).put("model", Build.MODEL).put("brand", Build.BRAND)
                .put("lang", Locale.getDefault().toString()).put("ch", Logger.getChannel(context))
                .put("lng", ReportConfig.getLongitude()).put("lat", ReportConfig.getLatitude())
                .put("time", System.currentTimeMillis());
    }
}
