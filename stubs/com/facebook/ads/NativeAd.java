// Stand-in for Facebook Audience Network 5.6.0 (not served here): a placeholder ad for any non-empty placement id, no network.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * Taps on the registered views are the ad's clicks; the registration is its impression. The media
 * view shows a plain grey image.
 */
public class NativeAd extends LoadableAd<NativeAdListener> {
    private final Context context;
    private List<View> clickableViews;

    public NativeAd(Context context, String placementId) {
        super(placementId);
        this.context = context;
    }

    public void destroy() {
        unregisterView();
        super.destroy();
    }

    public void registerViewForInteraction(View view, MediaView mediaView, List<View> clickableViews) {
        this.clickableViews = clickableViews;
        if (mediaView != null) {
            ImageView image = new ImageView(context);
            image.setBackgroundColor(Color.LTGRAY);
            mediaView.addView(image);
        }
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(NativeAd.this);
                }
            });
        }
        listener.onLoggingImpression(this);
    }

    public void unregisterView() {
        if (clickableViews != null) {
            for (View clickable : clickableViews) {
                clickable.setOnClickListener(null);
            }
            clickableViews = null;
        }
    }

    public String getAdvertiserName() {
        return "Advertiser " + placementId;
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public String getAdBodyText() {
        return "Body " + placementId;
    }

    public String getAdSocialContext() {
        return "Social " + placementId;
    }

    public String getAdCallToAction() {
        return "Install " + placementId;
    }

    public boolean hasCallToAction() {
        return true;
    }
}
