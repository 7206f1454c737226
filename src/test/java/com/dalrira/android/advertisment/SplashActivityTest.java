package com.dalrira.android.advertisment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.browser.MainActivity;
import com.dalrira.android.videoplayer.utils.Utils;
import com.norrinix.loader.ReaperApiTest;
import com.norrinix.net.AdApi;
import com.norrinix.net.stub.AdServer;
import com.norrinix.wrapper.AdTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void refusedStorageEndsTheStartWithoutTheMainScreen() {
        Utils.setPrompt(RuntimeEnvironment.getApplication(), true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(splash.getString(R.string.denied_required_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertNotEquals(MainActivity.class.getName(), started.getComponent() == null ? null : started.getComponent().getClassName());
        }
    }

    @Test
    public void abroadStartShowsTheOwnServersAdElseTheNextNetworks() throws Exception {
        ReaperApiTest.startAdsAsANewProcess(RuntimeEnvironment.getApplication());
        AdServer server = new AdServer(0);
        AdApi.adUrl = server.url() + "api/sdkPullAds.do";
        try {
            assertEquals("Ad 1455_qiku", splashAdTitle());
        } finally {
            server.stop();
        }
        assertEquals("Headline 1455_google", splashAdTitle());
        ReaperApiTest.newProcessAdUtil(RuntimeEnvironment.getApplication());
    }

    private static String splashAdTitle() throws InterruptedException {
        ViewGroup ad = ReaperApiTest.startSplash(RuntimeEnvironment.getApplication()).findViewById(R.id.advertisement_container);
        AdTestBase.await(() -> ad.getChildCount() > 0);
        return ((TextView) ad.findViewById(R.id.native_ad_title)).getText().toString();
    }
}
