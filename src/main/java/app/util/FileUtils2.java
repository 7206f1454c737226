/*
 * Reads and writes small text files either in the app's private files directory or at the root of
 * external storage, and offers boolean and string SharedPreferences helpers. getActivationDays
 * picks one location from the OS version, the storage permission and the mount state. It reads an
 * activation file (a JSON object holding a millisecond timestamp) and an action file (a bare
 * millisecond number) from that location and turns their difference into whole days. isAdSwitchOff
 * reads a dot-prefixed switch file from external storage. Every method reports failure by
 * returning false, null or 0 instead of throwing.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.norrinix.common.utils.Logger;
import com.norrinix.config.ReaperConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils2 {

    /**
     * Log tag shared by every message in this class; it is a public, non-final field.
     */
    public static String TAG = "FileUtils";
    /**
     * Resolved against the external storage root by readFileData2SdCard, not against the private
     * files directory.
     */
    public static String AD_SWITCH_FILE_NAME = ".ad_switch.txt";

    /**
     * @return
     * true-存在
     * false-不存在
     */
    public static boolean isSdCardExist() {
        // Only the fully mounted state counts, so read-only media reports false.
        boolean bool = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        Logger.debug(TAG, "isSdCardExist : " + bool);
        return bool;
    }

    public static boolean hasSdCardPermission(Context context) {
        boolean isGranted = false;
        try {
            // Any exception from the permission check leaves isGranted false, so callers fall back
            // to private storage.
            if (ActivityCompat.checkSelfPermission(context,
                    "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                isGranted = true;
            } else {
                isGranted = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug(TAG, "hasSDCardPermission : " + isGranted);
        return isGranted;
    }

    /**
     * 将字符串写入到文件
     *
     * @param context
     * @param fileName
     * @param data
     * @return
     */
    public static boolean writeFileData2Data(Context context, String fileName, String data) {

        boolean result = false;

        FileOutputStream outStream = null;
        try {

            // MODE_PRIVATE replaces any earlier content. The file lands in getFilesDir(), the same
            // directory that isFileExistInData and readFileData2Data use. A null data throws
            // inside the try and yields false.
            outStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            outStream.write(data.getBytes());


            Logger.debug(TAG, fileName + " writeFileData2Data success , the data is : " + data);
            result = true;

        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(TAG, fileName + " writeFileData2Data fail");
            result = false;
        } finally {
            if (outStream != null) {
                try {
                    // Closing happens after result is set, so a failing close is only printed and
                    // does not turn a completed write into false.
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;

    }

    /**
     * 将字符串写入到文件
     *
     * @param fileName
     * @param data
     * @return
     */
    public static boolean writeFileData2SdCard(Context context, String fileName, String data) {

        boolean result = false;

        FileOutputStream outStream = null;
        try {
            // Writes to the external storage root itself, not an app-specific folder.
            // FileOutputStream truncates an existing file, and missing permission or unmounted
            // media surfaces as a caught exception that returns false.
            File file = new File(Environment.getExternalStorageDirectory(), fileName);
            outStream = new FileOutputStream(file);
            outStream.write(data.getBytes());

            Logger.debug(TAG, "writeFileData2SDCard success , the data is : " + data);
            result = true;

        } catch (Exception e) {
            Logger.debug(TAG, "writeFileData2SDCard fail");
            e.printStackTrace();
            result = false;
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;

    }

    public static boolean isFileExistInSdCard(String fileName) {
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        boolean result = false;
        result = file.exists();
        Logger.debug(TAG, file.getAbsolutePath() + " isFileExit in sdCard: " + result);

        return result;
    }

    public static boolean isFileExistInData(Context context, String fileName) {
        // Builds the same path that openFileOutput and openFileInput use for a bare file name.
        File file = new File(context.getFilesDir().getAbsolutePath() + "/" + fileName);
        boolean result = false;
        result = file.exists();
        Logger.debug(TAG, file.getAbsolutePath() + " isFileExit in data/data: " + result);

        return result;
    }

    public static int millisToDays(long number) {
        // Unlike DateUtils.millisToDays, negatives are not clamped: -90,000,000 ms gives -1,
        // because Java division truncates toward zero.
        return new Long((number) / (1000 * 60 * 60 * 24)).intValue();
    }

    public static int getActivationDays(Context context) {
        int day = 0;
        Logger.debug(TAG, "Gets the activation days from local");
        String active_data = null;
        String action_data = null;
        /**
         * Android M 及以上先检查SD卡写权限，有权限且SD卡存在时读取SD卡上的文件，
         * 否则读取 /data/data 下的文件
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On M and later, external storage is used only when the write permission is granted
            // and media is mounted. Otherwise both files come from private storage, so the two
            // values always share one location.
            boolean isGranted = hasSdCardPermission(context);

            if (isGranted) {
                if (isSdCardExist()) {
                    active_data = readFileData2SdCard(ReaperConfig.REAPER_ACTIVATE_FILENAME);
                    action_data = readFileData2SdCard(ReaperConfig.REAPER_ACTION_FILENAME);
                } else {
                    active_data = readFileData2Data(context, ReaperConfig.REAPER_ACTIVATE_FILENAME);
                    action_data = readFileData2Data(context, ReaperConfig.REAPER_ACTION_FILENAME);
                }
            } else {
                active_data = readFileData2Data(context, ReaperConfig.REAPER_ACTIVATE_FILENAME);
                action_data = readFileData2Data(context, ReaperConfig.REAPER_ACTION_FILENAME);
            }
        } else {
            //小于Android M版本的读取SD卡相关文件不做权限检查，如果有问题直接catch后返回 0
            if (isSdCardExist()) {
                // Below M no runtime check is made. A failed read on external storage returns null
                // and leads to 0 below.
                active_data = readFileData2SdCard(ReaperConfig.REAPER_ACTIVATE_FILENAME);
                action_data = readFileData2SdCard(ReaperConfig.REAPER_ACTION_FILENAME);
            } else {
                active_data = readFileData2Data(context, ReaperConfig.REAPER_ACTIVATE_FILENAME);
                action_data = readFileData2Data(context, ReaperConfig.REAPER_ACTION_FILENAME);
            }
        }


        // A null or empty value from either file ends the method with 0.
        if (TextUtils.isEmpty(active_data) || TextUtils.isEmpty(action_data)) {
            //只要有一份文件读不到，直接返回 0
            Logger.debug(TAG, "active_data or action_data is null");
            return day;
        }
        long active_time_stamp = 0;
        long action_time_stamp = 0;
        try {
            // Text that is not JSON, a missing key or non-numeric text throws here, which leaves
            // day at 0.
            JSONObject activate_json = JSONObject.parseObject(active_data);
            // Long.parseLong accepts no surrounding whitespace, so action text with a trailing
            // newline throws and leaves day at 0.
            active_time_stamp = Long.parseLong(activate_json.getString(ReaperConfig.TIME_STAMP));
            action_time_stamp = Long.parseLong(action_data);
            // Example: action 259,200,000 minus activation 0 is three full 86,400,000 ms days,
            // giving 3. An action time earlier than the activation gives a negative count.
            day = millisToDays(action_time_stamp - active_time_stamp);
            Logger.debug(TAG, "active_time_stamp : " + DateUtils.formatTimeStamp(active_time_stamp) + " , action_time_stamp : " + DateUtils
                    .formatTimeStamp(action_time_stamp) + " , day : " + day);
        } catch (Exception e) {
            Logger.error(TAG, "number format exception");
            e.printStackTrace();
        }


        return day;
    }

    public static String readFileData2SdCard(String fileName) {

        String result = null;
        FileInputStream inputStream = null;

        // The existence check runs first, so a missing file returns null without opening anything.
        if (!isFileExistInSdCard(fileName)) {
            Logger.error(TAG, "readeFileData2SDCard fail ," +
                    "the reson is : " + fileName + " is not exit in SDCard");
            return result;
        }

        try {

            File file = new File(Environment.getExternalStorageDirectory(), fileName);
            inputStream = new FileInputStream(file);

            // The content comes from a single read() into a buffer sized by available(), and is
            // decoded with the platform default charset.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);

            result = new String(buffer);
            Logger.debug(TAG, fileName + " readeFileData2SDCard success " +
                    ", the result is : " + result);

        } catch (Exception e) {
            Logger.error(TAG, "readeFileData2SDCard fail ," +
                    "the reson is : " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 判断Ad开关是否off(广告开关文件存在且内容为"off")
     *
     * @param context
     * @return true: off; false: on
     */
    public static boolean isAdSwitchOff(Context context) {
        // The && chain stops at the first false: mount state, then permission, then non-empty
        // content. The file is read again for the final comparison, which is exact and
        // case-sensitive, so "off" followed by a newline counts as on.
        return isSdCardExist() && hasSdCardPermission(context) && !TextUtils.isEmpty
                (readFileData2SdCard(AD_SWITCH_FILE_NAME)) && readFileData2SdCard
                (AD_SWITCH_FILE_NAME).equals("off");
    }

    public static String readFileData2Data(Context context, String fileName) {


        String result = null;
        FileInputStream inputStream = null;
        ByteArrayOutputStream outStream = null;

        // A missing file is reported as null, the same as a read failure, so callers cannot tell
        // the two apart.
        if (!isFileExistInData(context, fileName)) {
            Logger.error(TAG, "readeFileData2Data fail ," +
                    "the reson is : " + fileName + " is not exit in /data/data");
            return result;
        }

        try {
            inputStream = context.openFileInput(fileName);
            outStream = new ByteArrayOutputStream();

            // Copies 1024-byte chunks until read() returns -1, so files of any length are read
            // whole.
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            result = outStream.toString();
            Logger.debug(TAG, fileName + " readeFileData2Data success " +
                    ", the result is : " + result);

        } catch (Exception e) {
            Logger.error(TAG, "readeFileData2Data fail ," +
                    "the reson is : " + e.getMessage());
            e.printStackTrace();
        } finally {
            // Both closes share one try, so if the input close throws, the output close is
            // skipped. Closing a ByteArrayOutputStream has no effect anyway.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static void writeBooleanToPrefs(Context context, String prefsName, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // commit() writes synchronously before returning, so an immediate readBooleanFromPrefs
        // sees the new value.
        editor.commit();
        Logger.debug(TAG, "writeData2SP");
    }

    public static boolean readBooleanFromPrefs(Context context, String prefsName, String key) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, context.MODE_PRIVATE);
        // A missing key reads as false, the same as a stored false.
        boolean result = preferences.getBoolean(key, false);
        Logger.debug(TAG, "getData2SP" + result);
        return result;
    }

    public static void writeStringToPrefs(Context context, String prefsName, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
        Logger.debug(TAG, "writeData2SP");
    }

    public static String readStringFromPrefs(Context context, String prefsName, String key) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, context.MODE_PRIVATE);
        // A missing key reads as an empty string rather than null.
        String result = preferences.getString(key, "");
        Logger.debug(TAG, "getData2SP" + result);
        return result;
    }
}
