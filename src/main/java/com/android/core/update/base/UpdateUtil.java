package com.android.core.update.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.android.core.update.lib.UpdateInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class UpdateUtil {
    /**
     * Base address of the update server, ending in "/"; the local server in stubs/ by default.
     */
    static String serverUrl = "http://127.0.0.1:8090/";

    private static int appId;
    private static String appChannel;

    /**
     * The server address, encoded as XorStringCodec.xorDecode expects it.
     */
    public static String getConfigValueD() {
        return XorStringCodec.xorEncode(serverUrl);
    }

    /**
     * Holds the appId.
     */
    public static void setCheckCount(int id) {
        appId = id;
    }

    public static int getCheckCount() {
        return appId;
    }

    /**
     * Holds the app channel.
     */
    public static void setCurrentSource(String channel) {
        appChannel = channel;
    }

    public static String getCurrentSource() {
        return appChannel;
    }

    public static boolean verifyMd5(File apk, String md5) {
        try {
            return md5 != null && Md5Util.verifyFile(apk, md5.toLowerCase());
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean hasCachedApk(Context context, UpdateInfo info) {
        return verifyMd5(new File(context.getExternalCacheDir(), info.md5 + ".apk"), info.md5);
    }

    public static void ignoreUpdate(Context context, UpdateInfo info) {
        if (info != null) {
            UpdatePrefs.putInt(context, "ignore_version", info.versionCode);
        }
    }

    public static boolean isIgnored(Context context, UpdateInfo info) {
        return !info.isForce && UpdatePrefs.getInt(context, "ignore_version", -1) == info.versionCode;
    }

    public static void installApk(Context context, File apk, boolean isForce) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".update.fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static String readStreamToString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
