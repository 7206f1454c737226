package com.dalrira.android.videoplayer.browser.media;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dalrira.android.videoplayer.app.QKApplication;

public class MediaUtils {
    private static final String ACTION_SCAN_START = "intent.action.SCAN_START";

    /** Tells the app, by a local broadcast, that a media scan is running. */
    public static void actionScanStart() {
        LocalBroadcastManager.getInstance(QKApplication.getAppContext()).sendBroadcast(new Intent(ACTION_SCAN_START));
    }
}
