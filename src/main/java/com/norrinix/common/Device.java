package com.norrinix.common;

import android.content.Context;
import android.os.SystemProperties;

public class Device {
    public static String getChannel() {
        return SystemProperties.get("ro.vendor.channel.number", "");
    }

    public static boolean getSystemPropertyBoolean(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }

    public static boolean isDebugMode() {
        return getSystemPropertyBoolean("debug.reaper.test", false);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
