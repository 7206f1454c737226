package com.norrinix.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.dalrira.android.videoplayer.R;
import com.norrinix.loader.ReaperApi;

import org.junit.Test;

import java.util.Arrays;

public class MintegralAdWrapperTest extends AdTestBase {

    @Test
    public void nativeInterstitialAndFailureThroughTheStandIn() throws Exception {
        ReaperApi api = api(position("n", "mintegral", "mtg-native") + "," + position("i", "mintegral", "mtg-inter")
                + "," + position("f", "mintegral", ""));

        request(api, "n", nativePolicy());
        showNativeAd();
        assertEquals("App mtg-native", text(R.id.native_ad_title));
        assertEquals("Install mtg-native", text(R.id.native_ad_call_to_action));
        assertEquals(1, ((ViewGroup) container.findViewById(R.id.native_ad_media)).getChildCount());
        container.getChildAt(0).performClick();
        assertEquals(Arrays.asList("loaded", "impression", "clicked"), events);

        assertEquals(Arrays.asList("loaded", "closed"), showAndDismissInterstitial(api, "i"));

        String failure = nativeFailure(api, "f");
        assertTrue(failure, failure.contains("EXCEPTION_UNIT_ID_EMPTY"));
    }
}
