package com.norrinix.sdk.report.storage;

import android.content.Context;
import android.text.TextUtils;

import com.norrinix.sdk.report.QHStatAgent.DataUploadLevel;
import com.norrinix.sdk.report.common.DateRecorder;
import com.norrinix.sdk.report.common.FileUtils;
import com.norrinix.sdk.report.common.Logger;
import com.norrinix.sdk.report.common.SdkSettings;
import com.norrinix.sdk.report.network.Sender;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * The records waiting for upload, one JSON line each ({"k": kind, "d": record}) in a file under
 * SdkSettings.persistencePath. They are deleted only once an upload of them succeeded.
 */
public class EventStore {
    public static EventStore instance;
    private static int uploads = 0;
    private static int pendingLevel = 0;

    public static synchronized void init(Context context) {
        if (instance == null) instance = new EventStore();
    }

    private static File file(Context context) {
        return new File(FileUtils.getDataDir(context) + SdkSettings.persistencePath + "records");
    }

    private static synchronized void add(Context context, String kind, JSONObject record, DataUploadLevel level) throws Exception {
        pendingLevel = Math.max(pendingLevel, level.ordinal());
        FileUtils.write(file(context).getPath(), new JSONObject().put("k", kind).put("d", record) + "\n", true);
    }

    public static boolean isEmpty(Context context) {
        return file(context).length() == 0;
    }

    /**
     * Uploads once the interval of the most urgent waiting level has passed since the last upload,
     * or at once with report policy 1.
     */
    public static void checkUpload(Context context) {
        if (!isEmpty(context) && (Logger.getReportPolicy(context) == 1 || DateRecorder.isIntervalPassed(context,
                DateRecorder.Key.LastSendDate.name(), SdkSettings.getReportInterval(pendingLevel, uploads)))) {
            Logger.flushData(context, false);
        }
    }

    /**
     * Sends all waiting records in one body; true when they were delivered or there were none.
     */
    public static synchronized boolean upload(Context context) {
        try {
            String lines = FileUtils.read(file(context).getPath());
            if (TextUtils.isEmpty(lines)) return true;
            JSONObject body = new JSONObject();
            for (String line : lines.split("\n")) {
                JSONObject record;
                try {
                    record = new JSONObject(line);
                } catch (JSONException e) {
                    continue;
                }
                JSONArray kind = body.optJSONArray(record.getString("k"));
                if (kind == null) body.put(record.getString("k"), kind = new JSONArray());
                kind.put(record.get("d"));
            }
            if (!Sender.send(context, body)) return false;
            FileUtils.delete(file(context));
            uploads++;
            pendingLevel = 0;
            return true;
        } catch (Throwable e) {
            Logger.exception("EventStore", "upload", e);
            return false;
        }
    }

    public static void saveError(Context context, String sessionId, JSONObject json) throws Exception {
        add(context, "error", json.put("sid", sessionId), DataUploadLevel.L5);
    }

    public static void saveClientInfo(Context context, JSONObject json, long type, DataUploadLevel level) throws Exception {
        add(context, "client", json.put("type", type), level);
    }

    /**
     * Keeps an event that was not sent; checks for an upload when asked to.
     */
    public static void cache(Context context, JSONObject json, boolean check, DataUploadLevel level) throws Exception {
        add(context, "event", json, level);
        if (check) checkUpload(context);
    }

    public void save(Context context, String appKey, String type, JSONObject json, DataUploadLevel level) throws Exception {
        add(context, type, json, level);
    }

    public void saveWithSession(Context context, String appKey, String type, String sessionId, JSONObject json,
                                DataUploadLevel level) throws Exception {
        add(context, type, json.put("sid", sessionId), level);
    }
}
