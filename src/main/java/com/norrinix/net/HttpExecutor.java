/*
 * Holds one OkHttpClient, built once in the static block, that every request in this package goes
 * through. Calls are enqueued on it asynchronously with a JsonResponseCallback that turns each
 * reply into an HttpCallback outcome.
 */
package com.norrinix.net;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 网络请求
 */

public class HttpExecutor {

    private static OkHttpClient client;
    private static final int timeoutSeconds = 30;
    static {
        // Every call shares the 30 second connect, read and write timeouts, follows redirects, and
        // passes through LogInterceptor, which also adds the Content-Encrypt header.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置连接，读取，写入超时时间
        builder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .followRedirects(true)
                .addInterceptor(new LogInterceptor())
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // Hostname checks are delegated to the platform default verifier.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
        client = builder.build();
    }

    public static Call enqueue(Request request, JsonResponseCallback callback) {
        Call call = client.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * This behaves the same as the enqueue overload taking a ListenerHolder, and the returned Call
     * lets a caller cancel the request.
     */
    public static Call enqueueRequest(Request request, ListenerHolder holder) {
        Call call = client.newCall(request);
        call.enqueue(new JsonResponseCallback(holder));
        return call;
    }

    public static Call enqueue(Request request, ListenerHolder holder) {
        Call call = client.newCall(request);
        call.enqueue(new JsonResponseCallback(holder));
        return call;
    }
}
