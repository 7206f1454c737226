package com.norrinix.loader.listener;

public interface RewardeVideoCallBack {
    boolean isRewardedVideoAdLoaded();

    void showRewardedVideoAd();

    void onResume();

    void onPause();

    void onDestroy();
}
