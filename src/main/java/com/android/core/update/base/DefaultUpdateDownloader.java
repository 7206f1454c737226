/*
 * Starts an asynchronous DownloadTask that fetches url into file and reports to the given agent.
 * Each download() call replaces the stored task reference and leaves any earlier task running
 * untouched.
 */
package com.android.core.update.base;

import android.content.Context;

import com.android.core.update.lib.IDownloadAgent;
import com.android.core.update.lib.IUpdateDownloader;

import java.io.File;

public class DefaultUpdateDownloader implements IUpdateDownloader {
    final Context context;
    DownloadTask downloadTask;

    public DefaultUpdateDownloader(Context context) {
        this.context = context;
    }

    @Override
    public void download(IDownloadAgent agent, String url, File file) {
        this.downloadTask = new DownloadTask(agent, this.context, url, file);
        this.downloadTask.execute(new Void[0]);
    }
}
