// Stand-in for the InMobi SDK 9.0.1 (not served here): a placeholder ad for any placement id above 0, no network.
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.inmobi.ads.listeners.NativeAdEventListener;

/**
 * The primary view is a plain grey image; its showing in a window is the ad's impression.
 */
public class InMobiNative {
    private final long placementId;
    private final NativeAdEventListener listener;
    private boolean ready;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = placementId > 0;
                if (ready) {
                    listener.onAdLoadSucceeded(InMobiNative.this);
                } else {
                    listener.onAdLoadFailed(InMobiNative.this, InMobiAdRequestStatus.invalid(placementId));
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void destroy() {
        ready = false;
    }

    public String getAdIconUrl() {
        return null;
    }

    public String getAdTitle() {
        return "Title " + placementId;
    }

    public String getAdDescription() {
        return "Description " + placementId;
    }

    public String getAdCtaText() {
        return "Install " + placementId;
    }

    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        ImageView image = new ImageView(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                listener.onAdImpressed(InMobiNative.this);
            }
        };
        image.setBackgroundColor(Color.LTGRAY);
        return image;
    }

    public void reportAdClickAndOpenLandingPage() {
        listener.onAdClicked(this);
        listener.onUserWillLeaveApplication(this);
    }
}
