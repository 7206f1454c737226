// Stand-in for the MoPub SDK 5.3.0 (not served here): a placeholder ad for any non-empty ad unit id, no network.
package com.mopub.nativeads;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Fills the views its binder names: texts carrying the ad unit id, plain grey images.
 */
public class MoPubStaticNativeAdRenderer {
    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    void renderAdView(View view, String adUnitId) {
        setText(view, viewBinder.titleId, "Title " + adUnitId);
        setText(view, viewBinder.textId, "Text " + adUnitId);
        setText(view, viewBinder.callToActionId, "Install " + adUnitId);
        for (int id : new int[]{viewBinder.mainImageId, viewBinder.iconImageId, viewBinder.privacyInformationIconImageId}) {
            View image = id == 0 ? null : view.findViewById(id);
            if (image instanceof ImageView) {
                ((ImageView) image).setImageDrawable(new ColorDrawable(Color.LTGRAY));
            }
        }
    }

    private static void setText(View view, int id, String text) {
        View textView = id == 0 ? null : view.findViewById(id);
        if (textView instanceof TextView) {
            ((TextView) textView).setText(text);
        }
    }
}
