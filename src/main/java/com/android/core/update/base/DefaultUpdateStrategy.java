package com.android.core.update.base;

import android.content.Context;

import com.android.core.update.lib.IStrategyAgent;
import com.android.core.update.lib.IStrategyUpdate;
import com.android.core.update.lib.UpdateError;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:默认的更新策略,如果用户有需求可以自行继承该类覆写方法实现自负的更新策略
 */
public class DefaultUpdateStrategy implements IStrategyUpdate {

    private static final String TAG = "DefaultUpdateStrategy";

    private static final String KEY_STATUS = "r1";

    private static final String KEY_DATA = "r3";

    private static final int TIMEOUT_MS = 45000;

    private String buildRequestBody(Context activity){
        RequestInfo info = new RequestInfo();
        return info.collect(activity).toString();
    }

    private String buildCheckUrl(Context activity){
        String url="";
        try{
            StringBuilder sb= new StringBuilder(XorStringCodec.xorDecode(UpdateUtil.getConfigValueD()));
            sb.append("gas?")
                    .append("p1=")
                    .append(URLEncoder.encode(XorStringCodec.xorEncode(SystemUtils.getDeviceModel()),"UTF-8"))
                    .append("&v1=")
                    .append(URLEncoder.encode(XorStringCodec.xorEncode(SystemUtils.getVersionCode(activity) + ""),"UTF-8"))
                    .append("&r1=")
                    .append(URLEncoder.encode(XorStringCodec.xorEncode(SystemUtils.getUpdateMode()),"UTF-8"))
                    .append("&e=1")
                    .append("&b32=")
                    .append(URLEncoder.encode(XorStringCodec.xorEncode(SystemUtils.getBrand()),"UTF-8"))
                    .append("&prov=").append(3)
                    .append("&d1=")
                    .append(URLEncoder.encode(XorStringCodec.xorEncode(DeviceIdUtils.getDeviceId(activity)),"UTF-8"))
                    .append("&m1=")
                    .append(URLEncoder.encode(XorStringCodec.xorEncode(DeviceIdUtils.getMachineId(activity)),"UTF-8"))
                    .append("&aid=").append(UpdateUtil.getCheckCount())
                    .append("&ch=")
                    .append(URLEncoder.encode(XorStringCodec.xorEncode(UpdateUtil.getCurrentSource()),"UTF-8"));
            url= sb.toString();
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (SystemUtils.isUpdateVerifyMode()){
            Logger.info(TAG, "getUrlX:"+buildCheckUrlForLog(activity));
        }

        return url;
    }

    private String buildCheckUrlForLog(Context activity){
        StringBuilder sb= new StringBuilder(XorStringCodec.xorDecode(UpdateUtil.getConfigValueD()));
        sb.append("gas?")
                .append("p1=")
                .append(SystemUtils.getDeviceModel())
                .append("&v1=")
                .append((SystemUtils.getVersionCode(activity) + ""))
                .append("&r1=")
                .append((SystemUtils.getUpdateMode()))
                .append("&e=1")
                .append("&b32=")
                .append((SystemUtils.getBrand()))
                .append("&prov=3")
                .append("&d1=")
                .append((DeviceIdUtils.getDeviceId(activity)))
                .append("&m1=")
                .append((DeviceIdUtils.getMachineId(activity)))
                .append("&aid=").append(UpdateUtil.getCheckCount())
                .append("&ch=")
                .append((UpdateUtil.getCurrentSource()));
        return sb.toString();
    }

    @Override
    public void check(Context activity, IStrategyAgent agent) {
        if (null==activity){
            return;
        }
        HttpURLConnection conn = null;
        try {
            String url = buildCheckUrl(activity);
            String postContent = buildRequestBody(activity);
            Logger.debug(TAG, "check request: [url:"+url+"][content:"+postContent+"]");
            postContent = XorStringCodec.xorEncode(postContent);

            postContent = GzipUtil.compress(postContent);
            URL update_url = new URL(url);
            conn = (HttpURLConnection) update_url.openConnection();
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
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

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                String result = XorStringCodec
                        .xorDecode(UpdateUtil.readStreamToString(new GZIPInputStream(conn.getInputStream())));
                Logger.debug(TAG, "check response: " + result);
                UpdateStrategy strategy = parseStrategy(result);
                agent.setStrategy(strategy);
                Logger.info(TAG, "UpdateInfo:"+strategy);
            } else {
                int status = conn.getResponseCode();
                UpdateError error = new UpdateError(2005,status+"");
                agent.setError(error);
                Logger.debug(TAG, "check response: " + status);
            }
        } catch (IOException e) {
            Logger.error(TAG, "IOException " + e.getMessage(), e);
            UpdateError error = new UpdateError(2004);
            agent.setError(error);
        } catch (JSONException e) {
            Logger.error(TAG, "JSONException " + e.getMessage(), e);
            UpdateError error = new UpdateError(2006);
            agent.setError(error);
        } catch (Throwable e) {
            Logger.error(TAG, "Throwable " + e.getMessage(), e);
            UpdateError error = new UpdateError(2007);
            agent.setError(error);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public UpdateStrategy parseStrategy(String data)
            throws JSONException {
        JSONObject json = new JSONObject(data);
        String status = json.getString(KEY_STATUS);
        if("ok".equals(status)) {
            return UpdateStrategy.fromJson(json.getString(KEY_DATA));
        }
        return null;
    }

}
