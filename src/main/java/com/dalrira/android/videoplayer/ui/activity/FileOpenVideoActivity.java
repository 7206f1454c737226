/*
 * Opens a video exactly as VideoActivity does, adding only a log line on creation.
 */
package com.dalrira.android.videoplayer.ui.activity;

import android.os.Bundle;
import android.util.Log;

public class FileOpenVideoActivity extends VideoActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("fwq", "FileOpenVideoActivity, onCreate");
        super.onCreate(savedInstanceState);
    }
}
