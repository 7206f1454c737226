/*
 * Interstitial request policy holding the Activity used for display, an InterstitialAdListener and
 * a timeout; its Builder copies these in and also records the build time.
 */
package com.norrinix.loader.policy;

import android.app.Activity;

import com.norrinix.loader.listener.InterstitialAdListener;

/**
 * 插屏广告策略类
 */
public class InterstitialPolicy implements AdRequestPolicy {

    /**
     * 需要一个{@link Activity}来做广告展示
     */
    private Activity mActivity;

    /**
     * 插屏广告监听接口
     */
    private InterstitialAdListener mListener;

    /**
     * 插屏广告请求超时时长
     */
    private long mTimeOut;

    /**
     * Taken from System.currentTimeMillis inside build; the private constructor makes build the
     * only way to get an instance from outside this class.
     */
    private long mFirstRequestTime;

    private InterstitialPolicy() {
    }

    @Override
    public int getType() {
        return 3;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Declared with the InterstitialAdListener type, so holders of an InterstitialPolicy get that
     * listener type without a cast.
     */
    @Override
    public InterstitialAdListener getListener() {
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
         * 插屏广告监听接口
         */
        private InterstitialAdListener listener;

        /**
         * 插屏广告请求超时时长
         */
        private long timeout;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * Accepts only an InterstitialAdListener, matching the getter's type.
         */
        public Builder setListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public Builder setTimeOut(long millis) {
            this.timeout = millis;
            return this;
        }

        /**
         * Returns InterstitialPolicy itself, unlike the banner, rewarded-video and splash
         * builders, so getActivity can be reached without a cast.
         */
        @Override
        public InterstitialPolicy build() {
            InterstitialPolicy policy = new InterstitialPolicy();
            policy.mActivity = activity;
            policy.mListener = listener;
            policy.mTimeOut = timeout;
            policy.mFirstRequestTime = System.currentTimeMillis();
            return policy;
        }
    }
}
