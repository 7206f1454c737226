/*
 * Runs one update check. It builds a query URL from device and app parameters, POSTs a JSON
 * description of the device, and turns the reply into an UpdateInfo for the ICheckAgent. The body
 * is passed through XorStringCodec.xorEncode and then gzip-compressed. The reply is gunzipped and
 * decoded the same way before JSON parsing. Outcomes go to the agent: setInfo, possibly with null,
 * on HTTP 200; otherwise setError with 2005 plus the status code, 2004 for I/O failures, 2006 for
 * bad JSON and 2007 for anything else. After a successful parse, the server's check limits and the
 * current time are saved in UpdatePrefs.
 */
package com.android.core.update.base;

import android.content.Context;

import com.android.core.update.lib.ICheckAgent;
import com.android.core.update.lib.IUpdateChecker;
import com.android.core.update.lib.UpdateError;
import com.android.core.update.lib.UpdateInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultUpdateChecker implements IUpdateChecker {
    private static final String TAG = "DefaultUpdateChecker";
    private static final String resultKey = "r1";
    private static final String dataKey = "r3";
    private static final int TIMEOUT_MS = 45000;

    public DefaultUpdateChecker() {
    }

    @Override
    public void check(Context context, ICheckAgent agent) {
        // A null context returns without telling the agent anything.
        if (context == null) {
            return;
        }
        HttpURLConnection conn = null;
        try {
            String surl = this.buildRequestUrl(context);
            String info = this.buildRequestBody(context);
            Logger.i("DefaultUpdateChecker", "check request: [url:" + surl + "][content:" + info + "]");
            // The reply below is handled in the reverse order: gunzip first, then xorDecode.
            String content = GzipUtil.compress(XorStringCodec.xorEncode(info));
            URL url = new URL(surl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(45000);
            conn.setReadTimeout(45000);
            conn.setDoOutput(true);
            // Redirects are not followed, so a 3xx reply reaches the non-200 branch and is
            // reported as error 2005.
            conn.setInstanceFollowRedirects(false);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Encoding", "gzip");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            // Content-Length is the UTF-8 byte count, which can exceed content.length() when the
            // string holds non-ASCII characters.
            conn.setRequestProperty("Content-Length", Integer.toString(content.getBytes("UTF-8").length));
            conn.getOutputStream().write(content.getBytes("UTF-8"));
            conn.getOutputStream().flush();
            conn.getOutputStream().close();
            // getResponseCode sends the request and can block up to the 45-second connect and read
            // timeouts.
            if (conn.getResponseCode() == 200) {
                // The reply is always read as gzip; a body that is not gzip throws an IOException
                // and is reported as 2004.
                GZIPInputStream in = new GZIPInputStream(conn.getInputStream());
                String text = UpdateUtil.readStreamToString(in);
                String response = XorStringCodec.xorDecode(text);
                Logger.i("DefaultUpdateChecker", "check response: " + response);
                // parseResponse returns null unless r1 is "ok". The agent still receives that null
                // before the early return, and no prefs are written.
                UpdateInfo info1 = this.parseResponse(response);
                agent.setInfo(info1);
                if (info1 == null) {
                    return;
                }
                // m1 on the parsed info is replaced with the local getImei1 value after setInfo,
                // so the object the agent holds changes too.
                info1.m1 = DeviceIdUtils.getImei1(context);

                // 保存 max_check_num 和 checkTimeInterval
                UpdatePrefs.putLong(context, "max_check_num", Long.valueOf(info1.maxCheckNum + ""));
                // Long.valueOf(x + "") parses the field's string form. If that is not a plain
                // integer, the NumberFormatException lands in the Throwable catch, so the agent
                // gets setError(2007) after setInfo already ran.
                UpdatePrefs.putLong(context, "max_check_time_interval", Long.valueOf(info1.checkTimeInterval + ""));
                // 升级查询成功一次， 记录查询时间
                UpdatePrefs.putLong(context, "check_time", Long.valueOf(System.currentTimeMillis()));

                Logger.d(TAG, "UpdateInfo:" + info1.toString());
            } else {
                // Any non-200 status reports 2005 with the code as text, e.g. "404".
                int responseCode = conn.getResponseCode();
                agent.setError(new UpdateError(2005, responseCode + ""));
                Logger.i("DefaultUpdateChecker", "check response: " + responseCode);
            }
        } catch (IOException e) {
            Logger.d(TAG, "IOException " + e.getMessage(), e);
            agent.setError(new UpdateError(2004));
        } catch (JSONException e) {
            Logger.d(TAG, "JSONException " + e.getMessage(), e);
            agent.setError(new UpdateError(2006));
        } catch (Throwable e) {
            Logger.d(TAG, "Throwable " + e.getMessage(), e);
            agent.setError(new UpdateError(2007));
        } finally {
            // Disconnects on every path once a connection exists, including the early return on
            // null info.
            if (conn != null) {
                conn.disconnect();
            }

        }

    }

    /**
     * Same query as buildRequestUrl but with raw values. It is only logged in verify mode and
     * never sent.
     */
    private String buildRequestUrlText(Context context) {
        return XorStringCodec.xorDecode(UpdateUtil.getConfigValueD()) +
                "acu?p1=" + SystemUtils.getDeviceModel() +
                "&v1=" + SystemUtils.getVersionCode(context) +
                "&r1=" + SystemUtils.getUpdateMode() +
                "&e=1" +
                "&b32=" + SystemUtils.getBrand() +
                "&prov=" + 3 +
                "&d1=" + DeviceIdUtils.getDeviceId(context) +
                "&m1=" + DeviceIdUtils.getImei1(context) +
                "&aid=" + UpdateUtil.getCheckCount() +
                "&ch=" + UpdateUtil.getCurrentSource();
    }

    /**
     * Each value except e, prov and aid is xorEncoded and then URL-encoded so it survives in a
     * query string, and the base address is decoded from UpdateUtil.getConfigValueD(). If encoding
     * throws, the method returns "" and new URL("") in check() fails with an IOException, giving
     * error 2004.
     */
    private String buildRequestUrl(Context context) {
        String url = "";
        try {
            url = XorStringCodec.xorDecode(UpdateUtil.getConfigValueD())
                    + "acu?p1=" + URLEncoder.encode(XorStringCodec.xorEncode(SystemUtils.getDeviceModel()), "UTF-8")
                    + "&v1=" + URLEncoder.encode(XorStringCodec.xorEncode(SystemUtils.getVersionCode(context) + ""), "UTF-8")
                    + "&r1=" + URLEncoder.encode(XorStringCodec.xorEncode(SystemUtils.getUpdateMode()), "UTF-8")
                    + "&e=1"
                    + "&b32=" + URLEncoder.encode(XorStringCodec.xorEncode(SystemUtils.getBrand()), "UTF-8")
                    + "&prov=" + 3
                    + "&d1=" + URLEncoder.encode(XorStringCodec.xorEncode(DeviceIdUtils.getDeviceId(context)), "UTF-8")
                    + "&m1=" + URLEncoder.encode(XorStringCodec.xorEncode(DeviceIdUtils.getImei1(context)), "UTF-8")
                    + "&aid=" + UpdateUtil.getCheckCount()
                    + "&ch=" + URLEncoder.encode(XorStringCodec.xorEncode(UpdateUtil.getCurrentSource()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (SystemUtils.isUpdateVerifyMode()) {
            Logger.d(TAG, "getUrlX:" + this.buildRequestUrlText(context));
        }

        return url;
    }

    /**
     * Builds a fresh RequestInfo on every call, so loginTime is the time of this request.
     */
    private String buildRequestBody(Context context) {
        RequestInfo info = new RequestInfo();
        info.collect(context);
        return info.toString();
    }

    /**
     * Throws JSONException when r1 is missing, or when r1 is "ok" and r3 is missing; check() maps
     * this to error 2006.
     */
    public UpdateInfo parseResponse(String body) throws JSONException {
        JSONObject jObj = new JSONObject(body);
        String resultText = jObj.getString("r1");
        if (!"ok".equals(resultText)) {
            return null;
        } else {
            UpdateInfo info = UpdateInfo.getInfoFromJson(jObj.getString("r3"));
            return info;
        }
    }
}
