package com.android.core.update.base;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.UUID;

/**
 * Device ids sent to the update server. Each is "" where the device does not give it.
 */
public class DeviceIdUtils {

    public static String getDeviceId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getImei1(Context context) {
        return getImei(context, 0);
    }

    public static String getImei2(Context context) {
        return getImei(context, 1);
    }

    private static String getImei(Context context, int slot) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei(slot);
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getMachineId(Context context) {
        return UUID.nameUUIDFromBytes((getDeviceId(context) + Build.HARDWARE + Build.MODEL).getBytes()).toString();
    }

    public static String getEmmcId() {
        return readLine("/sys/block/mmcblk0/device/cid");
    }

    public static String getCpuId() {
        return readLine("/sys/devices/soc0/serial_number");
    }

    public static String getComModel() {
        return Build.MODEL;
    }

    private static String readLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Throwable e) {
            return "";
        }
    }
}
