package com.android.core.update.base;

import android.content.Context;

import com.android.core.update.lib.IUpdateReporter;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultUpdateReporter implements IUpdateReporter {
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    public static final int MODE_FOUR = 4;

    private static final String TAG = "DefaultUpdateReporter";

    @Override
    public void report(Context activity, String content) {
        ReportRunnable runnable = new ReportRunnable(this,activity,content);
        new Thread(runnable).start();
    }

    final void sendReport(Context activity, String content) {
        if (null==activity){
            return;
        }
        HttpURLConnection conn = null;
        try {
            String url = buildReportUrl(activity);
            Logger.debug(TAG, "report request: [url:"+url+"][content:"+content+"]");
            String postContent = XorStringCodec.xorEncode(content);

            postContent = GzipUtil.compress(postContent);
            URL update_url = new URL(url);
            conn = (HttpURLConnection)update_url.openConnection();
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setInstanceFollowRedirects(false);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Encoding", "gzip");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type",
                    "application/octet-stream");
            conn.setRequestProperty("Content-Length", Integer
                    .toString(postContent.getBytes("UTF-8").length));

            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.write(postContent.getBytes("UTF-8"));
            out.flush();
            out.close();
            int code = conn.getResponseCode();

            if (code == HttpURLConnection.HTTP_OK) {
                String result = XorStringCodec
                        .xorDecode(UpdateUtil.readStreamToString(new GZIPInputStream(conn.getInputStream())));

                JSONObject jsonObj = new JSONObject(result);
                String status = jsonObj.getString("r1");
                if(!"ok".equals(status)) {
                    UpdatePrefs.putString(activity,"reprot_content",content);
                }else{
                    UpdatePrefs.remove(activity,"reprot_content");
                }
                Logger.debug(TAG, "report response: " + result);
            } else {
                UpdatePrefs.putString(activity,"reprot_content",content);
                Logger.debug(TAG, "report response: " + code);
            }

        } catch (IOException e) {
            Logger.error(TAG, "report IOException " + e.getMessage(), e);
        } catch (JSONException e) {
            Logger.error(TAG, "report JSONException " + e.getMessage(), e);
        } catch (Throwable e) {
            Logger.error(TAG, "report Throwable " + e.getMessage(), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private String buildReportUrl(Context activity) throws UnsupportedEncodingException {
        StringBuilder sb= new StringBuilder(XorStringCodec.xorDecode(UpdateUtil.getConfigValueD()));
        sb.append("aurp?")
                .append("p1=")
                .append(URLEncoder.encode(XorStringCodec.xorEncode(SystemUtils.getDeviceModel()), "UTF-8"))
                .append("&v1=")
                .append(URLEncoder.encode(XorStringCodec.xorEncode(SystemUtils.getVersionCode(activity) + ""), "UTF-8"))
                .append("&r1=")
                .append(URLEncoder.encode(XorStringCodec.xorEncode(SystemUtils.getUpdateMode()), "UTF-8"))
                .append("&e=1")
                .append("&b32=")
                .append(URLEncoder.encode(XorStringCodec.xorEncode(SystemUtils.getBrand()), "UTF-8"))
                .append("&prov=3")
                .append("&d1=")
                .append(URLEncoder.encode(XorStringCodec.xorEncode(DeviceIdUtils.getDeviceId(activity)), "UTF-8"))
                .append("&m1=")
                .append(URLEncoder.encode(XorStringCodec.xorEncode(DeviceIdUtils.getMachineId(activity)), "UTF-8"))
                .append("&aid=").append(UpdateUtil.getCheckCount())
                .append("&ch=")
                .append(URLEncoder.encode(XorStringCodec.xorEncode(UpdateUtil.getCurrentSource()), "UTF-8"));
        return sb.toString();
    }

}
