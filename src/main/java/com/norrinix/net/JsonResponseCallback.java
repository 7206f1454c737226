/*
 * Turns an OkHttp reply into a success or failure on an HttpCallback, always delivered on the main
 * thread. The body is read and decrypted on OkHttp's worker thread, and the raw text is kept when
 * decryption yields null. A posted task then checks the JSON error_code field. On success it
 * passes onSuccess either the raw string or a fastjson object of the callback's target class;
 * otherwise it builds an OkHttpException with one of several fixed codes for onFailure.
 */
package com.norrinix.net;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.norrinix.common.util.CryptoUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 请求结果回调
 */

public class JsonResponseCallback implements Callback {

    private String logTag = JsonResponseCallback.class.getSimpleName();

    private HttpCallback callback;
    // 反序列化用到的类
    private Class<?> responseClass;
    private Handler mainHandler;

    /**
     * Takes the listener out of the holder and the target class from the listener itself. A null
     * class means success delivers the raw JSON string.
     */
    public JsonResponseCallback(ListenerHolder holder){
        this.callback = holder.listener;
        this.responseClass = callback.clazz;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull final IOException e) {
        // Transport failures such as timeouts arrive here on a worker thread and are reposted so
        // callback code can touch views.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String errMsg = e.getMessage();
                String errInfo = String.format("Request Error , errCode : {%s} , errMsg : "
                        + "{%s}", e.getClass().getName(), errMsg);
                callback.onFailure(new OkHttpException(10030003, errInfo));
            }
        });
    }


    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        // The body can be read only once, so it is consumed here, while LogInterceptor only peeks
        // at it.
        String orignResponseStr = response.body().string();

        String decryptedBody = CryptoUtil.decrypt(orignResponseStr,
                CryptoUtil.keyId, CryptoUtil.primaryKeys.get(CryptoUtil.keyId),
                CryptoUtil.secondaryKeys.get(CryptoUtil.keyId));

        // This final holder lets the posted Runnable read the chosen text.
        final StringBuilder resultBuilder = new StringBuilder();
        if(decryptedBody != null) {
            resultBuilder.append(decryptedBody);
        } else {
            resultBuilder.append(orignResponseStr);
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchResponse(resultBuilder.toString());
            }
        });
    }

    private void dispatchResponse(Object result) {
        // A body of only whitespace fails before JSON parsing.
        if (result != null && result.toString().trim().equals("")) {
            //无返回值
            callback.onFailure(new OkHttpException(10060001, "Response null"));
            return;
        }

        try {
            // Text that is not a JSON object throws into the catch below and is reported as a
            // parse error.
            JSONObject object = new JSONObject(result.toString());
            if(object.has(errorCodeKey)){
                int errCode =  object.getInt(errorCodeKey);
                // For example, {"error_code":0,...} with a target class is parsed by fastjson into
                // that class, while {"error_code":5,"error_msg":"x"} is reported as a response
                // error with code 5 and message x.
                if(errCode == successCode){
                    if(responseClass == null){
                        callback.onSuccess(result);
                    } else {
                        Object obj = JSON.parseObject((String)result, responseClass);
                        if(obj != null){
                            callback.onSuccess(obj);
                        } else {
                            callback.onFailure(new OkHttpException(10060001, "Response null"));
                        }
                    }
                } else {
                    String errMsg = String.format("Response Error , errCode : {%s} , errMsg : {%s}", String.valueOf(object.getInt(errorCodeKey)), object.optString(errorMsgKey));
                    callback.onFailure(new OkHttpException(10050001, errMsg));
                }
            } else {
                callback.onFailure(new OkHttpException(10040001, "Parse Ad Error , errMsg : {" + errorCodeKey + " missing}"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            String errMsg = e.getMessage();
            String errInfo = String.format("Parse Ad Error , errCode : {%s} , errMsg : "
                    + "{%s}", e.getClass().getName(), errMsg);
            callback.onFailure(new OkHttpException(10040001, errInfo));
        }
    }


    protected final String errorCodeKey = "error_code";
    protected final String errorMsgKey = "error_msg";
    protected final int successCode = 0;

    protected final String errorMsgField = "errorMsg";

    protected final String requestFailedMessage = "请求失败";
    protected final String parseFailedMessage = "解析失败";

    protected final int networkErrorCode = -1;
    protected final int parseErrorCode = -2;
    protected final int emptyResponseErrorCode = -3;
    protected final int unknownErrorCode = -4;
}
