package com.dalrira.android.videoplayer.browser.media;

import android.content.SharedPreferences;

public class Util {
    public static void commitPreferences(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
