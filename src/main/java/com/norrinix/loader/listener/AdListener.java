package com.norrinix.loader.listener;

import android.view.View;

public interface AdListener {
    void onAdLoaded(View view);

    void onAdFailedToLoad(String reason);

    void onAdClicked();

    void onAdImpression();

    void onAdOpened();

    void onAdClosed();

    void onAdLeftApplication();
}
