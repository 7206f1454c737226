package com.norrinix.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.dalrira.android.videoplayer.R;
import com.norrinix.loader.ReaperApi;

import org.junit.Test;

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

        assertEquals(Arrays.asList("loaded", "opened", "closed"), showAndDismissInterstitial(api, "i"));

        String failure = nativeFailure(api, "f");
        assertTrue(failure, failure.contains("EMPTY_AD_RESPONSE"));
    }
}
