package com.android.core.update.lib;

public interface IDownloadCallback {
    void start();

    void progress(int progress);

    void finish();
}
