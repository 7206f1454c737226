/*
 * Static helpers read two on/off switches from system settings and launch activities with an extra
 * that marks where the launch came from. The int constants name subtitle sizes and file actions.
 */
package com.dalrira.android.videoplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class VideoPlayerUtils {
    private static final String TAG = "VideoPlayerUtils";
    public static final String EXTRA_KEY_STARTFROM = "startFrom";
    public static final int EXTRA_MOVIEVIEW = 1; // from MovieView
    public static final int SUBITLES_SIZE_LARGE = 0;
    public static final int SUBITLES_SIZE_MEDIUM = 1;
    public static final int SUBITLES_SIZE_SMALL = 2;
    public static final int FILE_DELETE = 1;
    public static final int FILE_SHARE = 2;
    public static final int FILE_RENAME = 11;

    /**
     * A missing setting reads as 0, so this is false unless a nonzero value is stored.
     */
    public static boolean isFlipMutecOpen(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                "isFlipMutecOpen", 0) != 0;
    }

    /**
     * Same missing-means-false rule as above, for its own key.
     */
    public static boolean isFlipPausePlaybackOpen(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                "isFlipPausePlaybackOpen", 0) != 0;
    }

    public static <T> void startActivity(final Activity startActivity,
            final Class<T> cls, Intent intent) {
        // A null activity or class makes the call a silent no-op.
        if (startActivity == null || cls == null) {
            return;
        }
        if (intent == null) {
            intent = new Intent();
        }
        // Every launch carries startFrom=1, replacing any startFrom extra the caller already set.
        intent.putExtra(EXTRA_KEY_STARTFROM, EXTRA_MOVIEVIEW);
        intent.setClass(startActivity, cls);
        startActivity.startActivity(intent);
    }

}
