package com.dalrira.android.videoplayer.utils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class Utils {

    private static final String KEY_PROMPT = "is_prompt";

    /**
     * The consent dialog of the domestic build; AndroidUtil.isAbroad() builds skip it.
     */
    public static boolean showExpressDialog() {
        return true;
    }

    public static boolean isPrompt(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_PROMPT, false);
    }

    public static void setPrompt(Context context, boolean prompt) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_PROMPT, prompt).commit();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
