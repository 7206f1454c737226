package com.norrinix.loader.listener;

public interface NativeAdListener extends AdListener {
    void onAdLoadedNative(NativeAdCallBack callBack);
}
