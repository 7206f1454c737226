package com.android.core.update.base;

import android.content.Context;
import android.os.AsyncTask;

import com.android.core.update.lib.IDownloadAgent;
import com.android.core.update.lib.UpdateError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the apk into file, reports the percentage, and checks the md5 before finish.
 */
class DownloadTask extends AsyncTask<Void, Integer, UpdateError> {
    private static final String TAG = "DownloadTask";
    private final IDownloadAgent agent;
    private final String url;
    private final File file;

    DownloadTask(IDownloadAgent agent, Context context, String url, File file) {
        this.agent = agent;
        this.url = url;
        this.file = file;
    }

    @Override
    protected void onPreExecute() {
        agent.start();
    }

    @Override
    protected UpdateError doInBackground(Void... voids) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(45000);
            conn.setReadTimeout(45000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return new UpdateError(3001, conn.getResponseCode() + "");
            }
            long total = conn.getContentLength() > 0 ? conn.getContentLength() : agent.getInfo().size;
            long done = 0;
            int percent = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0 && (int) (done * 100 / total) != percent) {
                        percent = (int) (done * 100 / total);
                        publishProgress(percent);
                    }
                }
            }
            if (!UpdateUtil.verifyMd5(file, agent.getInfo().md5)) {
                return new UpdateError(3002);
            }
            return null;
        } catch (Throwable e) {
            Logger.error(TAG, "download " + e.getMessage(), e);
            return new UpdateError(3001, e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        agent.progress(values[0]);
    }

    @Override
    protected void onPostExecute(UpdateError error) {
        if (error == null) {
            agent.finish();
        } else {
            file.delete();
            agent.setError(error);
        }
    }
}
