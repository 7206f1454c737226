package com.dalrira.android.videoplayer.browser.media;

import android.net.Uri;

import java.io.File;

public class FileUtils {
    /**
     * The path may come from a location with its file:// prefix cut off, so it is decoded first.
     */
    public static String getParent(String path) {
        return new File(Uri.decode(path)).getParent();
    }
}
