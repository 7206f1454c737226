/*
 * Plain networking policy with type 1, no listener and a timeout of 0; its builder holds no state.
 */
package com.norrinix.loader.policy;

import com.norrinix.loader.listener.AdListener;

/**
 * 普通的联网策略类
 */
public class NormalPolicy implements AdRequestPolicy {

    private long mFirstRequestTime;

    private NormalPolicy() {
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public AdListener getListener() {
        return null;
    }

    @Override
    public long getTimeOut() {
        return 0;
    }

    @Override
    public long getFirstRequestTime() {
        // build never assigns mFirstRequestTime, so this returns 0.
        return mFirstRequestTime;
    }

    public static class Builder implements AdRequestPolicyBuilder {
        @Override
        public AdRequestPolicy build() {
            return new NormalPolicy();
        }

        @Override
        public Builder setTimeOut(long millis) {
            // Ignores millis and returns this so that calls can still be chained.
            return this;
        }
    }
}
