package com.norrinix.wrapper;

import ads.sdk.model.AdSession;

import com.alibaba.fastjson.JSONObject;
import com.norrinix.cache.AdCacheManager;
import com.norrinix.loader.policy.AdRequestPolicy;

/**
 * One request to one ad source: the app's policy and position, and the source's entry of the
 * position's configuration (ad_id, ad_type, sub_type, width, height, count, show_time).
 */
public class AdConfig {
    private final AdRequestPolicy policy;
    private final String callbackId;
    private final String requestId;
    private final JSONObject source;
    private final AdSession adSession = new AdSession();
    private String adUnitId;

    public AdConfig(AdRequestPolicy policy, String callbackId, String requestId, String adUuid, JSONObject source) {
        this.policy = policy;
        this.callbackId = callbackId;
        this.requestId = requestId;
        this.source = source;
        this.adUnitId = source.getString("ad_id");
        adSession.setAdSource(source.getString("source"));
        adSession.setRequestId(requestId);
        adSession.setCallbackId(callbackId);
        adSession.setAdSourceId(adUnitId);
        adSession.setAdUuid(adUuid);
    }

    public AdRequestPolicy getPolicy() {
        return policy;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAppId() {
        return AdCacheManager.getAppId();
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdType() {
        return source.getString("ad_type");
    }

    public String getAdSubType() {
        return source.getString("sub_type");
    }

    public AdSession getAdSession() {
        return adSession;
    }

    public int getAdWidth() {
        return source.getIntValue("width");
    }

    public int getAdHeight() {
        return source.getIntValue("height");
    }

    public int getAdCount() {
        return source.containsKey("count") ? source.getIntValue("count") : 1;
    }

    /**
     * Seconds a full-screen native interstitial stays before it closes itself; 0 keeps it.
     */
    public long getShowTime() {
        return source.getLongValue("show_time");
    }

    public AdResponse.Builder responseBuilder(String sdkName) {
        return new AdResponse.Builder(sdkName);
    }
}
