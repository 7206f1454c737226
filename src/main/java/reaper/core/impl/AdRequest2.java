package reaper.core.impl;

import ads.tracker.EventPvParam;
import ads.tracker.EventRequestParam;
import ads.tracker.Tracker2;
import app.base.util.UuidUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norrinix.cache.AdCacheManager;
import com.norrinix.common.GdprConsent;
import com.norrinix.common.utils.Logger;
import com.norrinix.loader.listener.AdListener;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.wrapper.AdCallback;
import com.norrinix.wrapper.AdConfig;
import com.norrinix.wrapper.AdErrorCodes;
import com.norrinix.wrapper.AdResponse;
import com.norrinix.wrapper.ErrorCodes;
import com.norrinix.wrapper.ISDKWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves the requests of every position: checks the position's configuration and frequency rule,
 * asks its sources in order through their adapters until one loads, and tells the policy's
 * listener why when none does.
 */
public class AdRequest2 {
    private static final String TAG = "AdRequest2";
    public static final int STATUS_NO = 0;
    public static final int STATUS_OK = 1;
    public static final int STATUS_LOOP_LIMIT = 5;
    private static final String PREFS_REQUEST_TIME = "reaper_request_time";
    private static final Map<String, String> WRAPPERS = new HashMap<>();

    static {
        WRAPPERS.put("facebook", "com.norrinix.wrapper.FacebookAdWrapper");
        WRAPPERS.put("google", "com.norrinix.wrapper.GoogleAdWrapper");
        WRAPPERS.put("inmobi", "com.norrinix.wrapper.InMobiAdWrapper");
        WRAPPERS.put("mintegral", "com.norrinix.wrapper.MintegralAdWrapper");
        WRAPPERS.put("mopub", "com.norrinix.wrapper.MoPubAdWrapper");
        WRAPPERS.put("qiku", "com.norrinix.wrapper.QiKuAdWrapper");
    }

    private final Context context;
    private final Map<String, ISDKWrapper> wrappers = new HashMap<>();

    public AdRequest2(Context context) {
        this.context = context.getApplicationContext();
        AdCacheManager.load(this.context);
        Tracker2.getInstance().init(this.context);
    }

    public void requestAd(String posId, AdRequestPolicy policy) {
        if (policy == null) {
            Logger.warn(TAG, "requestAd without policy, posId: " + posId);
            return;
        }
        AdListener listener = policy.getListener();
        JSONObject position = AdCacheManager.getPosition(posId);
        if (position == null) {
            notifyFailed(listener, AdErrorCodes.ERR_NO_POSITION, String.format(ErrorCodes.NO_POSITION_MSG, posId));
            return;
        }
        JSONArray sources = position.getJSONArray("sources");
        if (sources == null || sources.isEmpty()) {
            notifyFailed(listener, AdErrorCodes.ERR_NO_POLICY, String.format(ErrorCodes.NO_POLICY_MSG, posId));
            return;
        }
        if (getStatus(posId) == STATUS_LOOP_LIMIT) {
            notifyFailed(listener, AdErrorCodes.ERR_REQUEST_TOO_FAST, "request too fast" + String.format(ErrorCodes.POS_ID_SUFFIX, posId));
            return;
        }
        requestTimes().edit().putLong(posId, System.currentTimeMillis()).apply();
        requestSource(posId, policy, sources, 0, UuidUtils.createUuid());
    }

    private void requestSource(final String posId, final AdRequestPolicy policy, final JSONArray sources,
                               final int index, final String requestId) {
        final JSONObject source = sources.getJSONObject(index);
        final String sourceName = source.getString("source");
        final AdConfig config = new AdConfig(policy, posId, requestId, UuidUtils.createUuid(), source);
        final long startTime = System.currentTimeMillis();
        AdCallback callback = new AdCallback() {
            @Override
            public void onAdResponse(AdResponse response) {
                Logger.debug(TAG, "onAdResponse " + posId + " " + sourceName + " succeed: " + response.isSucceed());
                EventRequestParam param = new EventRequestParam();
                param.appPkg = context.getPackageName();
                param.appId = getAppId();
                param.num = 1;
                param.posId = posId;
                param.adsensePosId = config.getAdUnitId();
                param.adSource = sourceName;
                param.requestId = requestId;
                if (response.isSucceed()) {
                    param.setOk();
                } else {
                    param.setFailed(response.getErrType(), response.getErrCode(), response.getErrMsg(),
                            String.valueOf(System.currentTimeMillis() - startTime));
                }
                Tracker2.getInstance().reportAdRequest(context, param);
                if (response.isSucceed()) {
                    return;
                }
                if (index + 1 < sources.size()) {
                    requestSource(posId, policy, sources, index + 1, requestId);
                } else {
                    notifyFailed(policy.getListener(), response.getErrType(), String.format(ErrorCodes.REQUEST_FAILED_MSG,
                            posId, response.getErrCode(), response.getErrMsg()));
                }
            }
        };
        ISDKWrapper wrapper = getWrapper(sourceName);
        if (wrapper == null) {
            callback.onAdResponse(config.responseBuilder(sourceName).errType(AdErrorCodes.ERR_NOT_FOUND_SDK_IMPLEMENTS)
                    .errCode(AdErrorCodes.DEFAULT_CODE).errMsg("no adapter for source " + sourceName).build());
            return;
        }
        try {
            wrapper.requestAdAsync(config, callback);
        } catch (Exception e) {
            callback.onAdResponse(config.responseBuilder(sourceName).errType(AdErrorCodes.ERR_REQUEST_IO_EXCEPTION)
                    .errCode(AdErrorCodes.DEFAULT_CODE).errMsg("Exception when request ad : " + e.getMessage()).build());
        }
    }

    private void notifyFailed(AdListener listener, String errType, String reason) {
        Logger.info(TAG, "request failed: " + errType + ", " + reason);
        if (listener != null) {
            listener.onAdFailedToLoad(errType + ", " + reason);
        }
    }

    /**
     * STATUS_LOOP_LIMIT while the position's loop_limit (seconds) has not passed since its last
     * request, STATUS_NO for a position that is not configured.
     */
    public int getStatus(String posId) {
        JSONObject position = AdCacheManager.getPosition(posId);
        if (position == null) {
            return STATUS_NO;
        }
        long last = requestTimes().getLong(posId, 0);
        long now = System.currentTimeMillis();
        return now >= last && now - last < getLoopLimitTime(posId) * 1000 ? STATUS_LOOP_LIMIT : STATUS_OK;
    }

    public long getLoopLimitTime(String posId) {
        JSONObject position = AdCacheManager.getPosition(posId);
        return position == null ? 0 : position.getLongValue("loop_limit");
    }

    public void reportPV(String posId) {
        EventPvParam param = new EventPvParam(String.valueOf(getStatus(posId)));
        param.appPkg = context.getPackageName();
        param.appId = getAppId();
        param.posId = posId;
        Tracker2.getInstance().reportPv(context, param);
    }

    public synchronized void updateGDPRConsent(boolean consent) {
        GdprConsent.setConsent(context, consent);
        for (Map.Entry<String, ISDKWrapper> entry : wrappers.entrySet()) {
            entry.getValue().initSdk(context, getExtras(entry.getKey()));
        }
    }

    private synchronized ISDKWrapper getWrapper(String source) {
        ISDKWrapper wrapper = wrappers.get(source);
        if (wrapper == null && WRAPPERS.containsKey(source)) {
            try {
                wrapper = (ISDKWrapper) Class.forName(WRAPPERS.get(source)).newInstance();
                wrapper.initSdk(context, getExtras(source));
                wrappers.put(source, wrapper);
            } catch (Throwable e) {
                Logger.error(TAG, "no adapter for " + source + ": " + e);
                return null;
            }
        }
        return wrapper;
    }

    private Map<String, Object> getExtras(String source) {
        JSONObject extras = AdCacheManager.getSourceExtras(source);
        return extras == null ? new HashMap<String, Object>() : new HashMap<String, Object>(extras);
    }

    private int getAppId() {
        String appId = AdCacheManager.getAppId();
        return TextUtils.isEmpty(appId) ? 0 : Integer.parseInt(appId);
    }

    private SharedPreferences requestTimes() {
        return context.getSharedPreferences(PREFS_REQUEST_TIME, Context.MODE_PRIVATE);
    }
}
