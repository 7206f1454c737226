/*
 * Keeps the player's persisted preferences in the app's default SharedPreferences behind static
 * getters and setters, so every caller shares one store opened at class load. Each setting pairs a
 * key with a default that applies when reading. getDecodeType also corrects the stored value when
 * software decoding is disabled. The two launch checks compare a stored marker with the current
 * state and update it in the same call, so each returns true only once per new version or install.
 * Some writes use asynchronous apply and others synchronous commit.
 */
package com.dalrira.android.videoplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dalrira.android.datareport.DataReportCompatSA;
import com.dalrira.android.videoplayer.app.QKApplication;

public class LocalSettings {
    private static final String TAG = "LocalSettings";

    /**
     * These keys are private, so they are reachable only through their getter and setter below,
     * which default both flags to true.
     */
    private static final String KEY_DATA_REPORT_ENABLED = "data_report_enabled";
    private static final String KEY_ADS_RECOMMAND_ENABLED = "ads_recommand_enabled";

    public static final String KEY_IS_DIRECTORY = "is_directory";
    public static final String KEY_DECODE_TYPE = "pref.player.decode.type";
    public static final String KEY_ASPECT_RATIO = "AspectRatio";
    public static final String KEY_LOOP_TYPE = "LoopType";
    public static final String KEY_PACKAGE_VERSION = "package_version";
    public static final String KEY_VIDEO_ACTIVITY_HAS_LAUNCHED = "video_activity_launched";
    public static final String KEY_OVERSEAS_SERVICE_TERMS_ACCEPTED = "is_overseas_service_terms_accepted";

    /**
     * Values stored under KEY_DECODE_TYPE; getDecodeType only ever rewrites
     * PV_PLAYER__IjkMediaPlayer, so PV_PLAYER__Auto passes through unchanged.
     */
    public static final int PV_PLAYER__Auto = -1;
    public static final int PV_PLAYER__AndroidMediaPlayer = 0;
    public static final int PV_PLAYER__IjkMediaPlayer = 1;

    /**
     * Values stored under KEY_LOOP_TYPE; getLoopType falls back to SINGLE_TYPE when nothing has
     * been saved.
     */
    public static final int LOOP_TYPE = 0;
    public static final int LIST_TYPE = 1 ;
    public static final int SINGLE_TYPE = 2 ;
    public static final int SINGLE_LOOP_TYPE = 3;

    /**
     * Resolved once when the class loads, so QKApplication must already hold its context before
     * any LocalSettings member is touched.
     */
    private static Context mAppContext = QKApplication.getAppContext();

    private static SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(
            mAppContext);

    private static String mPackageName = mAppContext.getApplicationInfo().packageName;

    public static void setIsDirectory(boolean isDirectory) {
        // apply writes to disk asynchronously, but the in-memory value is visible to the next
        // getIsDirectory at once.
        mSharedPreferences.edit().putBoolean(KEY_IS_DIRECTORY, isDirectory).apply();
        // Only a switch to directory mode sends the "directory" event; a value of false is stored
        // but not reported.
        if(isDirectory){
            //上报播放模式设置（播放列表or本地文件）
            DataReportCompatSA.getInstance().reportDataEvent("directory",null);
        }
    }

    public static boolean getIsDirectory() {
        return mSharedPreferences.getBoolean(KEY_IS_DIRECTORY, false);
    }

    public static void setDecodeType(int type) {
        mSharedPreferences.edit().putInt(KEY_DECODE_TYPE, type).apply();
    }

    public static int getDecodeType() {
        int decodeType = mSharedPreferences.getInt(KEY_DECODE_TYPE,
                LocalSettings.PV_PLAYER__AndroidMediaPlayer);
        // A saved software-decoder choice is downgraded and written back, so later reads return 0
        // without repeating the fallback. For example, a saved 1 with software decoding disabled
        // returns 0 and also stores 0.
        if (decodeType == LocalSettings.PV_PLAYER__IjkMediaPlayer
                && AndroidUtil.isSWDecoderDisabled()) { // not allow to use sw decoder such as ffmpeg
            Log.d(TAG,"isSWDecoderDisabled=true decodeType=PV_PLAYER__IjkMediaPlayer" +
                    " need change type to AndroidMediaPlayer");
            decodeType = LocalSettings.PV_PLAYER__AndroidMediaPlayer;
            setDecodeType(decodeType);
        }
        return decodeType;
    }


    public static void setAspectRatio(int ratio) {
        mSharedPreferences.edit().putInt(KEY_ASPECT_RATIO, ratio).apply();
    }

    public static int getAspectRatio() {
        return mSharedPreferences.getInt(KEY_ASPECT_RATIO, 1);
    }

    public static void setLoopType(int loopType) {
        mSharedPreferences.edit().putInt(KEY_LOOP_TYPE, loopType).apply();
    }

    public static int getLoopType() {
        return mSharedPreferences.getInt(KEY_LOOP_TYPE, SINGLE_TYPE);
    }

    // return false if the package version has not increased since the last check.
    public static boolean isAppFirstLaunch() {
        // Stays null if the package lookup throws; the check below turns that case into false.
        PackageInfo info = null;
        try {
            info = mAppContext.getPackageManager().getPackageInfo(mPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (null == info) {
            Log.e(TAG, "Cannot obtain the package info!");
            return false;
        }
        int curVersion = info.versionCode;
        // A fresh install has no saved version, so the default of 0 makes any positive versionCode
        // count as a first launch.
        int savedVersion = mSharedPreferences.getInt(KEY_PACKAGE_VERSION, 0);
        // For example, saved 5 with current 6 stores 6 and returns true; the next call compares 6
        // with 6 and returns false. A lower current version also returns false and leaves the
        // saved value as it is.
        if (curVersion > savedVersion) {
            // commit writes synchronously, so the new version is on disk before true is returned.
            mSharedPreferences.edit().putInt(KEY_PACKAGE_VERSION, curVersion).commit();
            return true;
        } else {
            return  false;
        }
    }

    public static boolean isVideoActivityFirstLaunch() {
        // The stored int works as a flag: 0 or absent means never launched. The first call sets it
        // to 1, so only that call returns true.
        boolean firstLaunch = mSharedPreferences.getInt(KEY_VIDEO_ACTIVITY_HAS_LAUNCHED, 0) == 0;
        if (firstLaunch) {
            mSharedPreferences.edit().putInt(KEY_VIDEO_ACTIVITY_HAS_LAUNCHED, 1).commit();
        }

        return firstLaunch;
    }

    public static boolean getOverseasServiceTermsReceivered() {
        return mSharedPreferences.getBoolean(KEY_OVERSEAS_SERVICE_TERMS_ACCEPTED, false);
    }

    public static void setOverseasServiceTermsReceivered() {
        // Only ever stores true; nothing in this class clears the flag.
        mSharedPreferences.edit().putBoolean(KEY_OVERSEAS_SERVICE_TERMS_ACCEPTED, true).commit();
    }

    /**
     * Ad recommendations and data reporting both read as enabled until a false is saved.
     */
    public static boolean getAdsRecommandEnabled(){
        return mSharedPreferences.getBoolean(KEY_ADS_RECOMMAND_ENABLED,true);
    }

    public static void setAdsRecommandEnabled(boolean enabled){
        mSharedPreferences.edit().putBoolean(KEY_ADS_RECOMMAND_ENABLED,enabled).commit();
    }

    public static boolean getDataReportEnabled(){
        return mSharedPreferences.getBoolean(KEY_DATA_REPORT_ENABLED,true);
    }

    public static void setDataReportEnabled(boolean enabled){
        mSharedPreferences.edit().putBoolean(KEY_DATA_REPORT_ENABLED,enabled).commit();
    }
}
