package com.dalrira.android.videoplayer.app;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;
import android.os.SystemProperties;

import com.dalrira.android.videoplayer.R;
import com.norrinix.loader.ReaperApi;
import com.norrinix.loader.ReaperInit;
import com.norrinix.sdk.report.QHStatAgent;
import com.norrinix.sdk.report.ReportConfig;
import com.norrinix.sdk.report.ServerUrls;

import java.util.concurrent.ConcurrentHashMap;

public class QKApplication extends Application {

    private static QKApplication sInstance;

    /**
     * Process-wide flags between the file operations and MainActivity, e.g. "delete_video" and
     * "rename_video".
     */
    private static final ConcurrentHashMap<String, Object> sData = new ConcurrentHashMap<String, Object>();

    public static Context getAppContext() {
        return sInstance;
    }

    public static String getProperty(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static void saveData(String key, Object value) {
        sData.put(key, value);
    }

    public static Object readData(String key) {
        return sData.get(key);
    }

    public static void removeData(String key) {
        sData.remove(key);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The picked video's file:// Uri is handed to the calling app (TipsDialogActivity.setResult).
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        String statsServer = getString(R.string.stats_server_url);
        ReportConfig.init(this);
        ReportConfig.setAppkey(this, getString(R.string.stats_app_key));
        ReportConfig.setServerUrls(new ServerUrls(statsServer, null, statsServer + "/config", statsServer, statsServer));
        QHStatAgent.initialize(this);
        ReaperInit.init(this);
    }

    public ReaperApi getReaperApi() {
        return ReaperInit.getReaperApi();
    }
}
