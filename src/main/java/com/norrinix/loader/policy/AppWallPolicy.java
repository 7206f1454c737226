/*
 * Request policy for app wall ads: the Builder collects a listener and a timeout, and build copies
 * them into a new policy that exposes them only through getters, stamping the build time.
 */
package com.norrinix.loader.policy;

import com.norrinix.loader.listener.AdListener;

/**
 * AppWall 策略类
 */
public class AppWallPolicy implements AdRequestPolicy {

    /**
     * appwall广告监听接口
     */
    private AdListener mListener;

    /**
     * appwall广告请求超时时长
     */
    private long mTimeOut;

    /**
     * Set from System.currentTimeMillis in build, so it marks when the policy was built, not when
     * a request is sent.
     */
    private long mFirstRequestTime;

    private AppWallPolicy() {
    }

    @Override
    public int getType() {
        // Type 3 is shared with the banner, interstitial, native and rewarded-video policies.
        return 3;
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
         * appwall广告监听接口
         */
        private AdListener listener;

        /**
         * appwall广告请求超时时长
         */
        private long timeout;

        public Builder setListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public Builder setTimeOut(long millis) {
            this.timeout = millis;
            return this;
        }

        @Override
        public AppWallPolicy build() {
            AppWallPolicy policy = new AppWallPolicy();
            policy.mListener = listener;
            policy.mTimeOut = timeout;
            policy.mFirstRequestTime = System.currentTimeMillis();
            return policy;
        }
    }
}
