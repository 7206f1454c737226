package com.norrinix.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrira.android.videoplayer.R;
import com.norrinix.common.util.CryptoUtil;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.ReaperApi;
import com.norrinix.loader.policy.BannerPolicy;
import com.norrinix.net.AdApi;
import com.norrinix.net.stub.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;

public class QiKuAdWrapperTest extends AdTestBase {
    private AdServer server;
    private ReaperApi api;

    @Before
    public void startServer() throws Exception {
        server = new AdServer(0);
        // FileProvider keeps its roots per process; each test has its own storage dir
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        AdApi.adUrl = server.url() + "api/sdkPullAds.do";
        CryptoUtil.primaryKeys.put(CryptoUtil.keyId, "primary test key");
        CryptoUtil.secondaryKeys.put(CryptoUtil.keyId, "secondary test key");
        api = api(position("n", "qiku", "space-n") + "," + position("b", "qiku", "space-b") + ","
                + position("i", "qiku", "space-i") + "," + position("e", "qiku", ""));
    }

    @After
    public void stopServer() {
        server.stop();
        CryptoUtil.primaryKeys.clear();
        CryptoUtil.secondaryKeys.clear();
    }

    @Test
    public void nativeAdShowsTheServersAdAndSendsTheShowTrack() throws Exception {
        showNative();
        assertEquals("Ad space-n", text(R.id.native_ad_title));
        assertEquals("Ad space space-n of type 1", text(R.id.native_ad_text));
        awaitImage((ImageView) container.findViewById(R.id.native_ad_image));
        WebView track = (WebView) container.getChildAt(1);
        assertEquals(server.url() + "track?adspace_id=space-n&event_type=1&ad_type=1", shadowOf(track).getLastLoadedUrl());
        assertTrue(server.calls.get(0), server.calls.get(0).contains("\"is_debug\":false"));
    }

    @Test
    public void bannerClickOnAWebCreativeOpensTheBrowser() throws Exception {
        server.landingPageSpaces.add("space-b");
        FrameLayout banner = new FrameLayout(activity);
        request(api, "b", new BannerPolicy.Builder().setAdContainer(banner).setListener(this).setTimeOut(8000).build());
        awaitEvents(1);
        assertEquals(Arrays.asList("loaded view"), events);
        assertEquals("Ad space-b", ((TextView) banner.findViewById(R.id.title)).getText().toString());
        assertEquals("Open", ((TextView) banner.findViewById(R.id.creative_btn)).getText().toString());
        awaitImage((ImageView) banner.findViewById(R.id.main_img));
        banner.getChildAt(0).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(server.url() + "track?adspace_id=space-b&event_type=2&ad_type=2"), browser.getData());
    }

    @Test
    public void interstitialShowsTheServersAdInTheWindow() throws Exception {
        request(api, "i", interstitialPolicy());
        awaitEvents(1);
        assertTrue(interstitialAd.isInterstitialAdLoaded());
        interstitialAd.showInterstitialAd();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        View shown = ((ShadowWindowManagerImpl) shadowOf(wm)).getViews().get(1);
        assertEquals("Ad space-i", ((TextView) shown.findViewById(R.id.title)).getText().toString());
        assertEquals("Ad space space-i of type 2", ((TextView) shown.findViewById(R.id.desc)).getText().toString());
        shown.findViewById(R.id.close).performClick();
        assertEquals(1, ((ShadowWindowManagerImpl) shadowOf(wm)).getViews().size());
    }

    @Test
    public void downloadCreativeClickDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        showNative();
        container.getChildAt(0).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("space-n.apk"));
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3);
        assertEquals(100, done.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(app.getString(R.string.download_status_complete), done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        await(() -> server.calls.contains("GET /track?adspace_id=space-n&event_type=6&ad_type=1"));
        assertTrue(server.calls.toString(), server.calls.contains("GET /track?adspace_id=space-n&event_type=6&ad_type=1"));
        done.contentIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(install.getData(), shadowOf(app).getNextStartedActivity().getData());

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:some.other.app")));
        ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        assertFalse(server.calls.toString(), server.calls.toString().contains("event_type=5"));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:stub.ad.space_space_n")));
        await(() -> server.calls.contains("GET /track?adspace_id=space-n&event_type=5&ad_type=1"));
        assertTrue(server.calls.toString(), server.calls.contains("GET /track?adspace_id=space-n&event_type=5&ad_type=1"));
    }

    @Test
    public void downloadWithoutACompletionTrackStillInstalls() throws Exception {
        server.creativeEdit = creative -> creative.getJSONArray("event_track").remove(3);
        showNative();
        container.getChildAt(0).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertNotNull(shadowOf(app).getNextStartedActivity());
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3);
        assertEquals(app.getString(R.string.download_status_complete), done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void untitledCreativeRunsItsImpressionScriptAndStillTakesClicks() throws Exception {
        server.creativeEdit = creative -> {
            creative.getJSONObject("adm").getJSONObject("nativ").remove("title");
            creative.getJSONArray("event_track").getJSONObject(0).put("notify_type", 2)
                    .put("notify_script", "&lt;script&gt;track()&lt;/script&gt;");
        };
        showNative();
        WebView script = (WebView) container.getChildAt(1);
        assertEquals("<script>track()</script>", shadowOf(script).getLastLoadData().data);
        assertTrue(script.getSettings().getJavaScriptEnabled());
        container.getChildAt(0).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void serverErrorInstalledAppAndUnreachableServerFailTheRequest() throws Exception {
        request(api, "e", nativePolicy());
        awaitEvents(1);
        assertTrue(lastEvent(), lastEvent().startsWith("failed AD_LOAD_FAILED_ON_TIME"));
        assertTrue(lastEvent(), lastEvent().contains("errCode:{10050001}"));

        PackageInfo advertised = new PackageInfo();
        advertised.packageName = "stub.ad.space_space_n";
        shadowOf(app.getPackageManager()).installPackage(advertised);
        request(api, "n", nativePolicy());
        awaitEvents(2);
        assertTrue(lastEvent(), lastEvent().contains("Not need show ad"));

        server.stop();
        request(api, "i", interstitialPolicy());
        awaitEvents(3);
        assertTrue(lastEvent(), lastEvent().contains("errCode:{10030003}"));
    }

    private void showNative() throws InterruptedException {
        request(api, "n", nativePolicy());
        awaitEvents(1);
        assertEquals(Arrays.asList("loaded"), events);
        nativeAd.showNativeAd(container, new NativeViewBinder.Builder(R.layout.native_ad_layout)
                .setIconId(R.id.native_ad_icon).setIconImageId(R.id.native_ad_icon_image)
                .setTitleId(R.id.native_ad_title).setTextId(R.id.native_ad_text).setBodyId(R.id.native_ad_body)
                .setImageId(R.id.native_ad_image).setAdFlagId(R.id.ad_flag).build());
        ShadowLooper.idleMainLooper();
    }

    private void awaitImage(ImageView image) throws InterruptedException {
        await(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
        assertTrue(server.calls.toString(), server.calls.contains("GET /img/main.png"));
    }
}
