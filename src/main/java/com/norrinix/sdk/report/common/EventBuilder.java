package com.norrinix.sdk.report.common;

import android.content.Context;
import android.text.TextUtils;

import com.norrinix.sdk.report.AbTestTag;

import org.json.JSONObject;

import java.util.Map;

/**
 * Builds the records; null values are left out.
 */
public class EventBuilder {
    public static JSONObject buildError(String error, String level, String activity, long time, String buildInfo) throws Exception {
        return new JSONObject().put("error", error).put("level", level).put("page", activity)
                .put("time", time).put("appver", buildInfo);
    }

    /**
     * The super properties go under the event's own values.
     */
    public static JSONObject buildEvent(Context context, String id, String label, Map<String, ?> kv, int acc,
                                        String testCase, AbTestTag abTestTag, long time) throws Exception {
        String props = FileUtils.read(FileUtils.getDataDir(context) + "QH_SDK_superProperties");
        JSONObject values = TextUtils.isEmpty(props) ? new JSONObject() : new JSONObject(props);
        if (kv != null) {
            for (Map.Entry<String, ?> entry : kv.entrySet()) values.put(entry.getKey(), entry.getValue());
        }
        return new JSONObject().put("id", id).put("label", label).put("kv", values).put("acc", acc)
                .put("abt", testCase).put("ab", abTestTag).put("time", time);
    }

    public static JSONObject buildPage(String name, long start, long end, long duration, String label,
                                       String testCase, AbTestTag abTestTag) throws Exception {
        return new JSONObject().put("page", name).put("start", start).put("end", end).put("dur", duration)
                .put("label", label).put("abt", testCase).put("ab", abTestTag);
    }
}
