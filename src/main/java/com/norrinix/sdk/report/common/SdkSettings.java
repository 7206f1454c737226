package com.norrinix.sdk.report.common;

import android.content.Context;

import com.norrinix.sdk.report.QHStatAgent;

import org.json.JSONObject;

/**
 * The agent's context, server addresses and the settings the remote config controls. All
 * permissions are on and nothing is sampled out until a config says otherwise.
 */
public class SdkSettings {
    public static String persistencePath = "sdk/persistence/";
    public static String logUploadUrl;
    public static String updateUrl;
    public static String configServerUrl;
    public static String abTestServerUrl;
    public static String appActiveUrl;
    public static String secondaryAppActiveUrl;
    public static int errorCount = 0;

    private static Context context;
    private static String versionName;
    private static long flags = 0L;
    private static long survivalInterval = 24 * 3600 * 1000L;
    private static JSONObject sampling = new JSONObject();
    private static final Bits permissions = new Bits(-1L);
    private static final Bits gatherSwitch = new Bits(-1L);
    /**
     * Per upload level, the intervals before the first, second, third and each later upload.
     */
    private static final long[][] reportIntervals = {
            {600000L, 600000L, 600000L, 600000L}, {30000L, 60000L, 120000L, 300000L}, {0L, 0L, 0L, 0L}};

    public static class Bits {
        public long value;

        Bits(long value) {
            this.value = value;
        }

        public boolean isEnabled(int bit) {
            return Logger.isBitSet(value, bit);
        }
    }

    public static void ensureInitialized(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void refresh(Context ctx) {
        ensureInitialized(ctx);
        if (versionName != null) return;
        try {
            versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Logger.exception("SdkSettings", "versionName", e);
        }
    }

    public static Context resolveContext(Context ctx) {
        return ctx == null ? context : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setVersionName(String name) {
        versionName = name;
    }

    public static String getBuildInfo() {
        return versionName;
    }

    public static long getFlags() {
        return flags;
    }

    public static Bits getPermissions(Context ctx) {
        return permissions;
    }

    public static Bits getGatherSwitch(Context ctx) {
        return gatherSwitch;
    }

    public static void setDataGatherSwitch(Context ctx, long value) {
        gatherSwitch.value = value;
    }

    public static long getSurvivalInterval(Context ctx) {
        return survivalInterval;
    }

    public static void setSurvivalTimeInterval(Context ctx, long interval) {
        survivalInterval = interval;
    }

    /**
     * The config gives a percentage per type; a device is in when its id falls below it.
     */
    public static boolean shouldReport(Context ctx, String type) throws Exception {
        int rate = sampling.optInt(type, 100);
        return rate >= 100 || (Logger.getM2(ctx).hashCode() & 0x7fffffff) % 100 < rate;
    }

    public static void setFirstReportInterval(Context ctx, long interval, QHStatAgent.DataUploadLevel level) {
        reportIntervals[level.ordinal()][0] = interval;
    }

    public static void setSecondReportInterval(Context ctx, long interval, QHStatAgent.DataUploadLevel level) {
        reportIntervals[level.ordinal()][1] = interval;
    }

    public static void setThirdReportInterval(Context ctx, long interval, QHStatAgent.DataUploadLevel level) {
        reportIntervals[level.ordinal()][2] = interval;
    }

    public static void setFourthReportInterval(Context ctx, long interval, QHStatAgent.DataUploadLevel level) {
        reportIntervals[level.ordinal()][3] = interval;
    }

    public static long getReportInterval(int level, int uploads) {
        return reportIntervals[level][Math.min(uploads, 3)];
    }

    /**
     * Applies a remote config: {"perm": bits, "flags": bits, "gather": bits, "survival": ms,
     * "sample": {type: percent}}; missing keys keep their values.
     */
    public static void applyConfig(JSONObject config) {
        permissions.value = config.optLong("perm", permissions.value);
        gatherSwitch.value = config.optLong("gather", gatherSwitch.value);
        flags = config.optLong("flags", flags);
        survivalInterval = config.optLong("survival", survivalInterval);
        JSONObject sample = config.optJSONObject("sample");
        if (sample != null) sampling = sample;
    }
}
