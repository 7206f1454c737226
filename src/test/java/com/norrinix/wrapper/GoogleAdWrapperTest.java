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

public class GoogleAdWrapperTest extends AdTestBase {

    @Test
    public void nativeInterstitialAndFailureThroughTheStandIn() throws Exception {
        ReaperApi api = api(position("n", "google", "g-native") + "," + position("i", "google", "g-inter")
                + "," + position("f", "google", ""));

        request(api, "n", nativePolicy());
        showNativeAd();
        assertEquals("Headline g-native", text(R.id.native_ad_title));
        assertEquals("Body g-native", text(R.id.native_ad_body));
        assertEquals("Install g-native", text(R.id.native_ad_call_to_action));
        assertNotNull(((ImageView) container.findViewById(R.id.native_ad_image)).getDrawable());
        container.findViewById(R.id.native_ad_title).performClick();
        assertEquals(Arrays.asList("loaded", "impression", "clicked", "left"), events);

        events.clear();
        request(api, "i", interstitialPolicy());
        assertTrue(interstitialAd.isInterstitialAdLoaded());
        interstitialAd.showInterstitialAd();
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("loaded", "opened", "impression", "closed"), events);

        request(api, "f", nativePolicy());
        assertTrue(lastEvent(), lastEvent().startsWith("failed AD_LOAD_FAILED_ON_TIME"));
    }
}
