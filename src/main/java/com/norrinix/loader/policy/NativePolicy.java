/*
 * Native ad request policy carrying only a NativeAdListener and a timeout; its Builder copies both
 * and stamps the build time.
 */
package com.norrinix.loader.policy;

import com.norrinix.loader.listener.NativeAdListener;

/**
 * 原生广告策略类
 */
public class NativePolicy implements AdRequestPolicy {

    /**
     * 原生广告监听接口
     */
    private NativeAdListener mListener;

    /**
     * native广告请求超时时长
     */
    private long mTimeOut;

    private long mFirstRequestTime;

    /**
     * Private, so instances come only from Builder.build, which fills every field.
     */
    private NativePolicy() {

    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public NativeAdListener getListener() {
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
         * 原生广告监听接口
         */
        private NativeAdListener listener;

        /**
         * native广告请求超时时长
         */
        private long timeout;

        public Builder setListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public Builder setTimeOut(long millis) {
            this.timeout = millis;
            return this;
        }

        /**
         * Returns NativePolicy, so the NativeAdListener-typed getter is available without a cast.
         */
        @Override
        public NativePolicy build() {
            NativePolicy policy = new NativePolicy();
            policy.mListener = listener;
            policy.mTimeOut = timeout;
            // Recorded at build time; building again from the same Builder gives a later timestamp
            // while reusing the listener.
            policy.mFirstRequestTime = System.currentTimeMillis();
            return policy;
        }
    }
}
