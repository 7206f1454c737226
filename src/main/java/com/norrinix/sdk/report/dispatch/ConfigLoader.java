package com.norrinix.sdk.report.dispatch;

import android.content.Context;

import com.norrinix.sdk.report.common.Logger;
import com.norrinix.sdk.report.common.SdkSettings;
import com.norrinix.sdk.report.remote.RemoteConfig;

import org.json.JSONObject;

/**
 * Applies the last remote config saved by RemoteConfig, and has it fetched again.
 */
public class ConfigLoader {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        try {
            SdkSettings.applyConfig(new JSONObject(ctx.getSharedPreferences("QH_SDK_config", Context.MODE_PRIVATE)
                    .getString("config", "{}")));
        } catch (Exception e) {
            Logger.exception("ConfigLoader", "init", e);
        }
    }

    /**
     * Fetches on the calling thread when immediate, else on the executor.
     */
    public static void reload(boolean immediate) {
        Runnable fetch = () -> RemoteConfig.fetch(context);
        if (immediate) fetch.run();
        else EventDispatcher.executor.execute(fetch);
    }
}
