package com.android.core.update.lib;

/**
 * Receives the progress of an apk download; progress is a percentage.
 */
public interface IDownloadAgent extends IErrorCallback {
    void start();

    void progress(int progress);

    void finish();

    UpdateInfo getInfo();
}
