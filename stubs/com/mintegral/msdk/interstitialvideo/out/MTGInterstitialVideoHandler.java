// Stand-in for the Mintegral SDK (MAL 10.2.41, not served here): a placeholder ad for any non-empty unit id, no network.
package com.mintegral.msdk.interstitialvideo.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * show() plays the placeholder video at once to its end and closes.
 */
public class MTGInterstitialVideoHandler {
    private final String unitId;
    private InterstitialVideoListener listener;
    private boolean loaded;

    public MTGInterstitialVideoHandler(Activity activity, String unitId) {
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = !TextUtils.isEmpty(unitId);
                if (loaded) {
                    listener.onLoadSuccess(unitId);
                    listener.onVideoLoadSuccess(unitId);
                } else {
                    listener.onVideoLoadFail("EXCEPTION_UNIT_ID_EMPTY");
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            listener.onShowFail("no ad loaded");
            return;
        }
        loaded = false;
        listener.onAdShow();
        listener.onVideoComplete(unitId);
        listener.onEndcardShow(unitId);
        listener.onAdClose(true);
    }
}
