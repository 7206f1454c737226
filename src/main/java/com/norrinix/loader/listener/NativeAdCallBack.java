/*
 * Contract for native ads: show one into a root view with a binder, optionally with an ad type,
 * destroy it, and check whether it is loaded.
 */
package com.norrinix.loader.listener;

import android.view.ViewGroup;

import com.norrinix.loader.NativeViewBinder;

public interface NativeAdCallBack {

    void showNativeAd(ViewGroup adRootView, NativeViewBinder reViewBinder);

	void showNativeAd(ViewGroup adRootView, NativeViewBinder reViewBinder, String sdkAdType);

    void destroyNativeAd();

    boolean isNativeAdLoaded();
}
