/*
 * Banner request policy: the Builder gathers a container ViewGroup, a listener and a timeout, and
 * build copies them into a new policy and records the build time. build does not clear the
 * Builder's fields, so one Builder can make several policies that share the same container and
 * listener but each have their own timestamp.
 */
package com.norrinix.loader.policy;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.norrinix.loader.listener.AdListener;

/**
 * Banner 广告策略类
 */
public class BannerPolicy implements AdRequestPolicy {

    private long mFirstRequestTime;

    /**
     * 要传递一个{@link ViewGroup}作为Banner的容器
     */
    private ViewGroup mAdContainer;

    /**
     * banner广告监听接口
     */
    private AdListener mListener;

    /**
     * banner广告请求超时时长
     */
    private long mTimeOut;

    private BannerPolicy() {
    }

    @Override
    public int getType() {
        return 3;
    }

    public ViewGroup getAdContainer() {
        return mAdContainer;
    }

    @Override
    public AdListener getListener() {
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
         * 要传递一个{@link ViewGroup}作为Banner的容器
         */
        private ViewGroup adContainer;

        /**
         * banner广告监听接口
         */
        private AdListener listener;

        /**
         * banner广告请求超时时长
         */
        private long timeOut;

        public Builder setAdContainer(@NonNull ViewGroup adContainer) {
            this.adContainer = adContainer;
            return this;
        }

        public Builder setListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public Builder setTimeOut(long timeout) {
            this.timeOut = timeout;
            return this;
        }

        /**
         * Declared to return AdRequestPolicy, so callers need a cast to BannerPolicy to reach
         * getAdContainer.
         */
        @Override
        public AdRequestPolicy build() {
            BannerPolicy policy = new BannerPolicy();
            policy.mAdContainer = adContainer;
            policy.mListener = listener;
            // 0 when setTimeOut was never called.
            policy.mTimeOut = timeOut;
            policy.mFirstRequestTime = System.currentTimeMillis();

            return policy;
        }
    }
}
