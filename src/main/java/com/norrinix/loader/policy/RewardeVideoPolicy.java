/*
 * Rewarded video request policy carrying an Activity for display, a RewardedVideoAdListener and a
 * timeout, all copied from its Builder at build together with the build time.
 */
package com.norrinix.loader.policy;

import android.app.Activity;

import com.norrinix.loader.listener.RewardedVideoAdListener;

/**
 * 激励视频广告策略类
 */
public class RewardeVideoPolicy implements AdRequestPolicy {

    /**
     * 需要一个{@link Activity}来做广告展示
     */
    private Activity mActivity;

    /**
     * 激励视频广告监听接口
     */
    private RewardedVideoAdListener mListener;

    /**
     * RewardeVideo广告请求超时时长
     */
    private long mTimeOut;

    /**
     * Set once in build from System.currentTimeMillis; there is no setter to change it later.
     */
    private long mFirstRequestTime;

    private RewardeVideoPolicy() {
    }

    @Override
    public int getType() {
        return 3;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Typed as RewardedVideoAdListener, so the listener set through Builder.setListener comes back
     * with that type.
     */
    @Override
    public RewardedVideoAdListener getListener() {
        return mListener;
    }

    @Override
    public long getTimeOut() {
        return mTimeOut;
    }

    @Override
    public long getFirstRequestTime() {
        return mFirstRequestTime;
    }

    public static class Builder implements AdRequestPolicyBuilder {
        /**
         * 需要一个{@link Activity}来做广告展示
         */
        private Activity activity;

        /**
         * 激励视频广告监听接口
         */
        private RewardedVideoAdListener listener;

        /**
         * RewardeVideoPolicy广告请求超时时长
         */
        private long timeout;

        /**
         * The Activity is stored as a reference; build does not check it for null.
         */
        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public Builder setTimeOut(long millis) {
            this.timeout = millis;
            return this;
        }

        /**
         * Declared to return AdRequestPolicy, so getActivity needs a cast to RewardeVideoPolicy.
         */
        @Override
        public AdRequestPolicy build() {
            RewardeVideoPolicy policy = new RewardeVideoPolicy();
            policy.mActivity = activity;
            policy.mListener = listener;
            // 0 if setTimeOut was never called on the Builder.
            policy.mTimeOut = timeout;
            policy.mFirstRequestTime = System.currentTimeMillis();
            return policy;
        }
    }
}
