package com.norrinix.loader;

import reaper.core.impl.AdRequest2;

import com.norrinix.loader.policy.AdRequestPolicy;

/**
 * Requests the ads of one position under the policy set on it.
 */
public class AdRequester {

    public interface CanRequestAdCallback {
        /**
         * @param statusCode 1 the position may request now, 5 its loop limit has not passed, 0 it
         *                   is not configured
         */
        void result(int statusCode);
    }

    public interface LoopLimitTimeCallback {
        void result(long loopLimitTimeSec);
    }

    private final AdRequest2 mAdRequest;
    private final String mPosId;
    private AdRequestPolicy mPolicy;

    AdRequester(AdRequest2 adRequest, String posId) {
        mAdRequest = adRequest;
        mPosId = posId;
    }

    public void setAdRequestPolicy(AdRequestPolicy policy) {
        mPolicy = policy;
    }

    public void requestAd() {
        mAdRequest.requestAd(mPosId, mPolicy);
    }

    public void canRequestAd(CanRequestAdCallback callback) {
        callback.result(mAdRequest.getStatus(mPosId));
    }

    public void getRequestLoopLimitTime(LoopLimitTimeCallback callback) {
        callback.result(mAdRequest.getLoopLimitTime(mPosId));
    }
}
