/*
 * IntentService that downloads the APK described by UpdateInfoHolder's current info into the
 * external cache dir. It reports progress by broadcasts and, unless the download is silent, by a
 * notification. It is the IDownloadAgent of the DownloadTask that DefaultUpdateDownloader starts,
 * so start, progress, finish and setError come back into it. Files are named by the info's md5:
 * data goes to <md5> and is renamed to <md5>.apk on finish. If an existing .apk passes the md5
 * check, the download is skipped.
 */
package com.android.core.update.base;

import android.app.IntentService;
import android.content.Intent;

import com.android.core.update.lib.IDownloadAgent;
import com.android.core.update.lib.UpdateError;
import com.android.core.update.lib.UpdateInfo;

import java.io.File;

public class UpdateDownloadService extends IntentService implements IDownloadAgent {
    private static final String TAG = UpdateDownloadService.class.getSimpleName();

    private File apkFile;

    private File downloadFile;

    private DownloadNotifier notifier;

    private DefaultUpdateDownloader downloader;

    private void startDownload() {
        Logger.d(TAG, "doDownload=====>");
        // Needs UpdateInfoHolder to hold info with an md5 before the download intent arrives.
        downloadFile = new File(getExternalCacheDir(), UpdateInfoHolder.getInstance().getInfo().md5);
        apkFile = new File(getExternalCacheDir(), UpdateInfoHolder.getInstance().getInfo().md5 + ".apk");

        // A verified earlier .apk sends the finish broadcast at once and creates no notifier or
        // downloader.
        if (UpdateUtil.verifyMd5(apkFile, UpdateInfoHolder.getInstance().getInfo().md5)) {
            // apk 已下载且校验通过，直接广播下载完成
            sendCastBroadcast(UpdateConstants.downloadFinishCastAction, 100);
            Logger.d(TAG, "doDownload apk had finished");
            return;
        }

        // Created even for silent downloads, because setError cancels it without checking
        // isSilentDownload.
        notifier = new DownloadNotifier(this, 20190716);
        downloader = new DefaultUpdateDownloader(this);
        // 调用DefaultUpdateDownloader.download:
        downloader.download(this, UpdateInfoHolder.getInstance().getInfo().url, downloadFile);
    }

    public UpdateDownloadService() {
        super("UpdateDownloadService");
    }

    @Override
    public void finish() {
        Logger.d(TAG, "finish");
        // 下载完成
        if (!UpdateInfoHolder.getInstance().getInfo().isSilentDownload) {
            notifier.cancel();
        }

        // The .apk name lets a later startDownload find and verify the finished file instead of
        // downloading it again.
        downloadFile.renameTo(apkFile);
        // 广播下载完成
        sendCastBroadcast(UpdateConstants.downloadFinishCastAction, 100);
    }

    @Override
    public UpdateInfo getInfo() {
        return UpdateInfoHolder.getInstance().getInfo();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "onCreate=====>");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the IntentService worker thread, and only downloadActionIntent starts work.
        if (intent != null) {
            String action = intent.getAction();
            if (UpdateConstants.downloadActionIntent.equals(action)) {
                startDownload();
            }
        }
    }

    @Override
    public void progress(int progress) {
        Logger.d(TAG, "progress:" + progress);

        // Every progress call broadcasts, silent or not; only the notification is skipped when
        // silent.
        if (!UpdateInfoHolder.getInstance().getInfo().isSilentDownload) {
            // 下载过程
            notifier.updateProgress(progress);
        }
        // 广播下载进度
        sendCastBroadcast(UpdateConstants.downloadProgressCastAction, progress);
    }

    @Override
    public void setError(UpdateError error) {
        // The error is only stored and the notification dropped. No broadcast is sent, so
        // receivers get no finish.
        UpdateErrorHolder.getInstance().setError(error);
        notifier.cancel();
    }

    @Override
    public void start() {
        Logger.d(TAG, "start");

        // The notification is set up only for visible downloads, matching the silent checks in
        // progress and finish.
        if (!UpdateInfoHolder.getInstance().getInfo().isSilentDownload) {
            notifier.initBuilder();
        }
        // 广播下载开始
        sendCastBroadcast(UpdateConstants.downloadStartCastAction, -1);
    }

    public void sendCastBroadcast(String action, int progress) {
        try {
            Intent intent = new Intent(action);
            // Only positive progress adds the extra, so the start broadcast (-1) and a 0% update
            // carry none.
            if (progress > 0) {
                intent.putExtra(UpdateConstants.progressExtraKey, progress);
            }
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
