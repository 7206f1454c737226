/*
 * Builds OkHttp requests: plain GETs, GETs with URL-encoded query parameters, and POSTs whose JSON
 * body is encrypted with the currently selected key id before sending.
 */
package com.norrinix.net;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import com.norrinix.common.util.CryptoUtil;
import com.norrinix.common.utils.Logger;

/**
 * 生成request
 */

public class RequestFactory {

    private static final String jsonMediaType = "application/json";
    private static String logTag = "CommonRequest";

    public static Request buildGetRequest(String url) {
        return new Request.Builder().url(url).get().build();
    }

    public static Request buildGetRequestWithParams(String url, RequestParams params) {
        // A '?' is always added and '&' follows each pair, so the last character is cut. For
        // example, {a=1, b=2} gives "url?a=1&b=2&" and then "url?a=1&b=2", and no params give
        // "url?" and then "url".
        StringBuilder sb = new StringBuilder(url);
        sb.append("?");
        if (params != null) {
            for (Map.Entry<String, String> entry : params.paramMap.entrySet()) {
                sb.append(encode(entry.getKey()));
                sb.append("=");
                sb.append(encode(entry.getValue()));
                sb.append("&");
            }
        }
        String requestUrl = sb.substring(0, sb.length() - 1);
        return new Request.Builder().url(requestUrl).get().build();
    }

    private static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            // Spaces become '+' and reserved characters become percent escapes, so "a b&c" becomes
            // "a+b%26c".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static Request buildPostRequest(String url, Object postData) {
        MediaType mediaType = MediaType.parse(jsonMediaType);
        // The object is serialized with fastjson, then the text is encrypted with the key pair
        // looked up by CryptoUtil.keyId.
        String requestBody = JSONObject.toJSONString(postData);

        Logger.debug(logTag, "requestBody before encrypt= " + requestBody);

        RequestBody body = RequestBody.create(mediaType,
                CryptoUtil.encrypt(requestBody, CryptoUtil.keyId,
                        CryptoUtil.primaryKeys.get(CryptoUtil.keyId),
                        CryptoUtil.secondaryKeys.get(CryptoUtil.keyId)).getBytes());

        return new Request.Builder().url(url).post(body).build();
    }
}
