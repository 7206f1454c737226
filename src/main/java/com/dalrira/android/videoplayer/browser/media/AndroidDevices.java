package com.dalrira.android.videoplayer.browser.media;

import android.content.res.Configuration;

import com.dalrira.android.videoplayer.app.QKApplication;

public class AndroidDevices {

    private static final int TYPE_PHONE = 1;
    private static final int TYPE_PAD = 2;

    public static boolean sIsPadProject = getDeviceType() == TYPE_PAD;

    public static int getDeviceType() {
        int layout = QKApplication.getAppContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return layout >= Configuration.SCREENLAYOUT_SIZE_LARGE ? TYPE_PAD : TYPE_PHONE;
    }
}
