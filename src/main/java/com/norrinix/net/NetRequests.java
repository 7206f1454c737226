/*
 * Public request helpers. Each one builds a GET or an encrypted JSON POST through RequestFactory
 * and enqueues it on HttpExecutor, wrapping the callback in a ListenerHolder so results arrive on
 * the main thread.
 */
package com.norrinix.net;

import okhttp3.Request;

/**
 * 对外提供的接口
 */

public class NetRequests {

    public static void getWithParams(String url, RequestParams params, HttpCallback callback) {
        Request request = RequestFactory.buildGetRequestWithParams(url, params);
        HttpExecutor.enqueue(request, new ListenerHolder(callback));
    }

    public static void get(String url, HttpCallback callback) {
        Request request = RequestFactory.buildGetRequest(url);
        HttpExecutor.enqueue(request, new ListenerHolder(callback));
    }

    public static void post(String url, Object postData, HttpCallback callback) {
        Request request = RequestFactory.buildPostRequest(url, postData);
        HttpExecutor.enqueueRequest(request, new ListenerHolder(callback));
    }

}
