/*
 * Splash request policy holding a container ViewGroup, an optional skip TextView, a listener and a
 * timeout; its Builder copies these in and also records the build time. Its type 2 is used by no
 * other policy here.
 */
package com.norrinix.loader.policy;

import android.view.ViewGroup;
import android.widget.TextView;

import com.norrinix.loader.listener.AdListener;

/**
 * 开屏广告策略类
 */
public class SplashPolicy implements AdRequestPolicy {

    /**
     * Assigned from System.currentTimeMillis in build and never changed afterwards.
     */
    private long mFirstRequestTime;

    /**
     * 要传递一个{@link ViewGroup}作为Splash的容器
     */
    private ViewGroup mAdContainer;

    /**
     * 可选择传递一个{@link TextView}作为跳过有效广告的按钮
     */
    private TextView mSkipView;

    /**
     * splash广告监听接口
     */
    private AdListener mListener;

    /**
     * splash广告请求超时时长
     */
    private long mTimeOut;

    private SplashPolicy() {
    }

    @Override
    public int getType() {
        return 2;
    }

    public ViewGroup getAdContainer() {
        return mAdContainer;
    }

    /**
     * Null when setSkipView was not called, so callers have to handle a missing skip view.
     */
    public TextView getSkipView() {
        return mSkipView;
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
         * 要传递一个{@link ViewGroup}作为Splash的容器
         */
        private ViewGroup adContainer;

        /**
         * 可选择传递一个{@link TextView}作为跳过有效广告的按钮
         */
        private TextView skipView;

        /**
         * splash广告监听接口
         */
        private AdListener listener;

        /**
         * splash广告请求超时时长
         */
        private long timeout;

        /**
         * No null check here or in build; the container is stored as given.
         */
        public Builder setAdContainer(ViewGroup adContainer) {
            this.adContainer = adContainer;
            return this;
        }

        public Builder setSkipView(TextView skipView) {
            this.skipView = skipView;
            return this;
        }

        public Builder setListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public Builder setTimeOut(long millis) {
            this.timeout = millis;
            return this;
        }

        /**
         * Declared as AdRequestPolicy, so reaching getAdContainer or getSkipView needs a cast to
         * SplashPolicy.
         */
        @Override
        public AdRequestPolicy build() {
            SplashPolicy policy = new SplashPolicy();
            policy.mAdContainer = adContainer;
            policy.mSkipView = skipView;
            policy.mListener = listener;
            policy.mTimeOut = timeout;
            // Each build call takes a fresh timestamp, even when the same Builder and views are
            // reused for a second policy.
            policy.mFirstRequestTime = System.currentTimeMillis();
            return policy;
        }
    }
}
