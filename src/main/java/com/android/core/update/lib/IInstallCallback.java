package com.android.core.update.lib;

import android.content.Context;

import java.io.File;

public interface IInstallCallback {
    void install(Context context, File apk, UpdateInfo info);
}
