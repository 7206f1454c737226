package com.norrinix.loader.listener;

public interface InterstitialCallBack {
    boolean isInterstitialAdLoaded();

    void showInterstitialAd();

    void showInterstitialAd(String appAdId);

    void destroyInterstitialAd();
}
