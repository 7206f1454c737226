package app.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file on the calling thread, reporting the percentage done.
 */
public class FileDownloader {
    private static final FileDownloader sInstance = new FileDownloader();
    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS).build();

    public interface DownloadListener {
        void onDownloadSuccess(File targetFile);

        void onDownloadFailed(Exception e);

        void onDownloading(int progress);
    }

    public static FileDownloader getInstance() {
        return sInstance;
    }

    public void download(Context context, String url, String destDir, String destName, DownloadListener listener) {
        File target = new File(destDir, destName);
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            ResponseBody body = response.body();
            long total = body.contentLength();
            target.getParentFile().mkdirs();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastProgress = -1;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        listener.onDownloading(progress);
                    }
                }
            }
        } catch (Exception e) {
            listener.onDownloadFailed(e);
            return;
        }
        listener.onDownloadSuccess(target);
    }
}
