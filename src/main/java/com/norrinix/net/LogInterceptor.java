/*
 * Interceptor that stamps every request with a Content-Encrypt: yes header. It writes debug logs
 * of the URL, the already encrypted POST body, the response before and after decryption, and the
 * round-trip time. The server's response is returned unchanged, so the decrypted text here is only
 * logged, and JsonResponseCallback decodes the body again for callers.
 */
package com.norrinix.net;

import com.alibaba.fastjson.JSONException;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import com.norrinix.common.util.CryptoUtil;
import com.norrinix.common.utils.Logger;

public class LogInterceptor implements Interceptor {

    private String logTag = LogInterceptor.class.getSimpleName();

    /**
     * Copies the request body into an okio buffer and reads it as UTF-8. A missing request or body
     * gives an empty string.
     */
    private String readRequestBody(Request request) {
        if (request == null) {
            return "";
        }
        RequestBody requestBody = request.body();
        if (requestBody == null) {
            return "";
        }
        Buffer buffer = null;
        String body = "";
        try {
            buffer = new Buffer();
            requestBody.writeTo(buffer);
            Charset charset = Charset.forName("utf-8");
            body = buffer.readString(charset);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.debug(logTag, "IOException=" + e.getMessage());
        } finally {
            buffer.close();
        }
        return body;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request origRequest = chain.request();
        String newContentType = "Content-Encrypt";
        String newHeader = "yes";
        // The header is set on a rebuilt request, replacing any existing value, and that rebuilt
        // request is the one sent.
        Request newRequest = origRequest.newBuilder().
                header(newContentType, newHeader).build();

        long startTime = System.currentTimeMillis();
        Logger.debug(logTag, "\n" + "requestUrl" + " = " + newRequest.url());
        if ("POST".equals(newRequest.method())) {
            try {
                String requestBodyString = this.readRequestBody(newRequest);
                Logger.debug(logTag, "requestBody" + " after encrypt= " + requestBodyString);

            } catch (JSONException e) {
                e.printStackTrace();
                Logger.debug(logTag, "JSONException=" + e.getMessage());
            }
        }
        Response response = chain.proceed(newRequest);

        //读取body内容
        String responseBody = new String(response.peekBody(1024 * 1024).bytes());
        Logger.debug(logTag, "responseBody" + " before decode:" + responseBody);

        String tempResBody = CryptoUtil.decrypt(responseBody, CryptoUtil.keyId,
                CryptoUtil.primaryKeys.get(CryptoUtil.keyId),
                CryptoUtil.secondaryKeys.get(CryptoUtil.keyId));

        Logger.debug(logTag, "tempResBody is null" + (tempResBody == null));
        // When decryption returns null, the log shows the raw text instead.
        if(tempResBody != null){
            responseBody = tempResBody;
        }

        Logger.debug(logTag, "responseBody" + " after decode:" + responseBody);
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;

        Logger.debug(logTag, "----------耗时:" + duration + "毫秒" + "----------");
        return response;
    }
}
