package com.norrinix.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrira.android.videoplayer.R;
import com.norrinix.loader.ReaperApi;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.policy.BannerPolicy;
import com.norrinix.loader.policy.RewardeVideoPolicy;

import org.junit.Test;

import java.util.Arrays;

public class GoogleAdWrapperTest extends AdTestBase {

    @Test
    public void nativeInterstitialAndFailureThroughTheStandIn() throws Exception {
        ReaperApi api = api(position("n", "google", "g-native") + "," + position("n2", "google", "g-native2")
                + "," + position("i", "google", "g-inter") + "," + position("f", "google", ""));

        request(api, "n", nativePolicy());
        showNativeAd();
        assertEquals("Headline g-native", text(R.id.native_ad_title));
        assertEquals("Body g-native", text(R.id.native_ad_body));
        assertEquals("Install g-native", text(R.id.native_ad_call_to_action));
        assertNotNull(((ImageView) container.findViewById(R.id.native_ad_image)).getDrawable());
        container.findViewById(R.id.native_ad_title).performClick();
        assertEquals(Arrays.asList("loaded", "impression", "clicked", "left"), events);
        // a later ad keeps its own view when the earlier one is destroyed
        NativeAdCallBack first = nativeAd;
        request(api, "n2", nativePolicy());
        showNativeAd();
        first.destroyNativeAd();
        assertEquals("Headline g-native2", text(R.id.native_ad_title));

        assertEquals(Arrays.asList("loaded", "opened", "impression", "closed"), showAndDismissInterstitial(api, "i"));

        nativeFailure(api, "f");
    }

    @Test
    public void bannerInAContainerAndRewardedVideo() throws Exception {
        ReaperApi api = api(position("b", "google", "g-banner") + "," + position("r", "google", "g-reward"));

        request(api, "b", new BannerPolicy.Builder().setAdContainer(container).setListener(this).build());
        assertEquals("Banner g-banner", ((TextView) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getText());
        assertEquals(Arrays.asList("impression", "loaded view"), events);

        events.clear();
        request(api, "r", new RewardeVideoPolicy.Builder().setActivity(activity).setListener(this).build());
        rewardedVideoAd.showRewardedVideoAd();
        assertEquals(Arrays.asList("loaded", "opened", "started", "completed", "closed"), events);
    }
}
