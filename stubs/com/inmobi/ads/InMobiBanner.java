// Stand-in for the InMobi SDK 9.0.1 (not served here): a placeholder ad for any placement id above 0, no network.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.HashMap;

public class InMobiBanner extends FrameLayout {
    public enum AnimationType {
        ANIMATION_OFF
    }

    private final long placementId;
    private BannerAdEventListener listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void setAnimationType(AnimationType type) {
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (placementId <= 0) {
                    listener.onAdLoadFailed(InMobiBanner.this, InMobiAdRequestStatus.invalid(placementId));
                    return;
                }
                TextView text = new TextView(getContext());
                text.setText("Banner " + placementId);
                addView(text);
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClicked(InMobiBanner.this, new HashMap<Object, Object>());
                        listener.onUserLeftApplication(InMobiBanner.this);
                    }
                });
                listener.onAdLoadSucceeded(InMobiBanner.this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getChildCount() > 0) {
            listener.onAdDisplayed(this);
        }
    }

    public void destroy() {
        removeAllViews();
    }
}
