package com.android.core.update.lib;

import java.io.File;

public interface IUpdateDownloader {
    void download(IDownloadAgent agent, String url, File file);
}
