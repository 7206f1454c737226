package com.norrinix.cache;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.norrinix.common.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The ad configuration: the app id, each source's init extras and, for each position, its
 * frequency rule and the sources that serve it in order. Read from the copy kept in the app's
 * files, else from the asset shipped with the app.
 */
public class AdCacheManager {
    private static final String TAG = "AdCacheManager";
    private static final String CONFIG_FILE = "reaper_config.json";
    /**
     * A request with less time than this left before its policy's timeout is not made.
     */
    public static final long MIN_REQUEST_TIME = 2000;
    public static final String DEFAULT_CATEGORY = "工具";

    private static JSONObject sConfig = new JSONObject();

    public static synchronized void load(Context context) {
        File cached = new File(context.getFilesDir(), CONFIG_FILE);
        try (InputStream in = cached.exists() ? new FileInputStream(cached) : context.getAssets().open(CONFIG_FILE);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            sConfig = JSONObject.parseObject(scanner.next());
        } catch (Exception e) {
            Logger.error(TAG, "load config failed: " + e);
        }
    }

    public static synchronized String getAppId() {
        return sConfig.getString("app_id");
    }

    public static synchronized JSONObject getSourceExtras(String source) {
        JSONObject sources = sConfig.getJSONObject("sources");
        return sources == null ? null : sources.getJSONObject(source);
    }

    public static synchronized JSONObject getPosition(String posId) {
        JSONObject positions = sConfig.getJSONObject("positions");
        return positions == null ? null : positions.getJSONObject(posId);
    }
}
