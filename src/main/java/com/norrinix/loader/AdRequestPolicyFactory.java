/*
 * Exposes static entry points that each return a new, empty builder for one of five ad request
 * policy types; the class keeps no state, so callers configure and build each policy themselves.
 */
package com.norrinix.loader;

import com.norrinix.loader.policy.BannerPolicy;
import com.norrinix.loader.policy.InterstitialPolicy;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.policy.NormalPolicy;
import com.norrinix.loader.policy.RewardeVideoPolicy;

/**
 * 提供各种请求策略构造器的类
 */
public class AdRequestPolicyFactory {

    /**
     * Every call constructs a separate builder, so settings made on one never leak into another
     * request.
     */
    public static BannerPolicy.Builder createBannerPolicyBuilder() {
        return new BannerPolicy.Builder();
    }

    public static InterstitialPolicy.Builder createInterstitialPolicyBuilder() {
        return new InterstitialPolicy.Builder();
    }

    public static NativePolicy.Builder createNativePolicyBuilder() {
        return new NativePolicy.Builder();
    }

    public static NormalPolicy.Builder createNormalPolicyBuilder() {
        return new NormalPolicy.Builder();
    }

    public static RewardeVideoPolicy.Builder createRewardeVideoPolicyBuilder() {
        return new RewardeVideoPolicy.Builder();
    }
}
