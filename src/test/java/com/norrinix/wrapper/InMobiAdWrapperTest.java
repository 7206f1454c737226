package com.norrinix.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.dalrira.android.videoplayer.R;
import com.norrinix.loader.ReaperApi;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;

public class InMobiAdWrapperTest extends AdTestBase {

    @Test
    public void nativeInterstitialAndFailureThroughTheStandIn() throws Exception {
        ReaperApi api = api(position("n", "inmobi", "1301") + "," + position("i", "inmobi", "1328")
                + "," + position("f", "inmobi", "0"));

        request(api, "n", nativePolicy());
        showNativeAd();
        assertEquals("Title 1301", text(R.id.native_ad_title));
        assertEquals("Description 1301", text(R.id.native_ad_body));
        assertEquals("Install 1301", text(R.id.native_ad_call_to_action));
        assertEquals(1, ((ViewGroup) container.findViewById(R.id.native_ad_media)).getChildCount());
        container.getChildAt(0).performClick();
        assertEquals(Arrays.asList("loaded", "impression", "clicked"), events);

        assertEquals(Arrays.asList("loaded", "impression", "closed"), showAndDismissInterstitial(api, "i"));

        String failure = nativeFailure(api, "f");
        assertTrue(failure, failure.contains("REQUEST_INVALID"));
    }

    @Test
    public void nativeInterstitialClickReachesTheApp() throws Exception {
        ReaperApi api = api("\"n\":{\"sources\":[{\"source\":\"inmobi\",\"ad_id\":\"1329\",\"ad_type\":\"native_full_adv\"}]}");
        request(api, "n", interstitialPolicy());
        interstitialAd.showInterstitialAd();
        ShadowLooper.idleMainLooper();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        windows.get(windows.size() - 1).performClick();
        assertEquals(Arrays.asList("loaded", "impression", "clicked"), events);
    }
}
