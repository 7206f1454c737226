// Stand-in for the Mintegral SDK (MAL 10.2.41, not served here): a placeholder ad for any non-empty unit id, no network.
package com.mintegral.msdk.nativex.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.mintegral.msdk.out.Campaign;

/**
 * Shows a plain grey image for its campaign.
 */
public class MTGMediaView extends FrameLayout {
    public MTGMediaView(Context context) {
        super(context);
    }

    public void setIsAllowFullScreen(boolean allow) {
    }

    public void setAllowVideoRefresh(boolean allow) {
    }

    public void setNativeAd(Campaign campaign) {
        setBackgroundColor(Color.LTGRAY);
    }
}
