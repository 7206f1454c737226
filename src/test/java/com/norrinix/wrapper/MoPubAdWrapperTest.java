package com.norrinix.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.dalrira.android.videoplayer.R;
import com.norrinix.loader.ReaperApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

public class MoPubAdWrapperTest extends AdTestBase {

    @Test
    public void nativeInterstitialAndFailureThroughTheStandIn() throws Exception {
        ReaperApi api = api(position("n", "mopub", "mopub-native") + "," + position("i", "mopub", "mopub-inter")
                + "," + position("f", "mopub", ""));

        request(api, "n", nativePolicy());
        showNativeAd();
        assertEquals("Title mopub-native", text(R.id.native_ad_title));
        assertNotNull(((ImageView) container.findViewById(R.id.native_ad_image)).getDrawable());
        container.getChildAt(0).performClick();
        assertEquals(Arrays.asList("loaded", "impression", "clicked"), events);

        events.clear();
        request(api, "i", interstitialPolicy());
        assertTrue(interstitialAd.isInterstitialAdLoaded());
        interstitialAd.showInterstitialAd();
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("loaded", "opened", "closed"), events);

        request(api, "f", nativePolicy());
        assertTrue(lastEvent(), lastEvent().startsWith("failed AD_LOAD_FAILED_ON_TIME"));
        assertTrue(lastEvent(), lastEvent().contains("EMPTY_AD_RESPONSE"));
    }
}
