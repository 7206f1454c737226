package com.norrinix.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.ViewGroup;

import com.dalrira.android.videoplayer.R;
import com.norrinix.loader.ReaperApi;

import org.junit.Test;

import java.util.Arrays;

public class FacebookAdWrapperTest extends AdTestBase {

    @Test
    public void nativeInterstitialAndFailureThroughTheStandIn() throws Exception {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebook);
        ReaperApi api = api(position("n", "facebook", "fb-native") + "," + position("i", "facebook", "fb-inter")
                + "," + position("f", "facebook", ""));

        request(api, "n", nativePolicy());
        awaitEvents(1);
        showNativeAd();
        assertEquals("Advertiser fb-native", text(R.id.native_ad_title));
        assertEquals("Body fb-native", text(R.id.native_ad_body));
        assertEquals("Install fb-native", text(R.id.native_ad_call_to_action));
        assertEquals(1, ((ViewGroup) container.findViewById(R.id.native_ad_media)).getChildCount());
        container.findViewById(R.id.native_ad_call_to_action).performClick();
        assertEquals(Arrays.asList("loaded", "impression", "clicked"), events);

        assertEquals(Arrays.asList("loaded", "opened", "impression", "closed"), showAndDismissInterstitial(api, "i"));

        String failure = nativeFailure(api, "f");
        assertTrue(failure, failure.contains("No fill"));
    }
}
