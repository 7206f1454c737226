package com.norrinix.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrira.android.advertisment.AdUtil;
import com.dalrira.android.advertisment.SplashActivity;
import com.dalrira.android.videoplayer.browser.MainActivity;
import com.dalrira.android.videoplayer.R;
import com.norrinix.common.GdprConsent;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.net.AdApi;
import com.norrinix.wrapper.AdTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The app's ad requests through AdUtil and the SDK core, with the shipped ad configuration.
 */
public class ReaperApiTest extends AdTestBase {
    private AdUtil adUtil;
    private RelativeLayout adContainer;
    private ImageView closeAd;

    @Before
    public void startAsANewProcess() {
        adUtil = startAdsAsANewProcess(app);
        adContainer = new RelativeLayout(activity);
        adContainer.setId(R.id.ad_container);
        container.addView(adContainer);
        closeAd = new ImageView(activity);
        closeAd.setId(R.id.close_ad);
        closeAd.setVisibility(View.GONE);
        container.addView(closeAd);
    }

    @After
    public void leaveAsANewProcess() {
        newProcessAdUtil(app);
    }

    /**
     * AdUtil and ReaperInit keep process-wide state; starts them abroad as a new process would.
     */
    public static AdUtil startAdsAsANewProcess(Application app) {
        ShadowSystemProperties.override("persist.qiku.operators.isabroad", "1");
        ReflectionHelpers.setStaticField(ReaperInit.class, "sApi", null);
        ReaperInit.init(app);
        return newProcessAdUtil(app);
    }

    /**
     * AdUtil as a new process finds it: its gates not read yet and no ad loaded, so that no test's
     * ads or gates reach the next test.
     */
    public static AdUtil newProcessAdUtil(Application app) {
        AdUtil adUtil = AdUtil.getInstance();
        for (String flag : new String[]{"mIsAdForAbEnabledInit", "mIsAdInterstitialForAbEnabledInit",
                "mIsAdWallForAbEnabledInit", "mIsAdWallForAbCanRequestInit", "mIsAdListForAbEnabledInit"}) {
            ReflectionHelpers.setField(adUtil, flag, false);
        }
        ReflectionHelpers.setField(adUtil, "mApplication", app);
        ReflectionHelpers.setField(adUtil, "mReaperApi", null);
        ReflectionHelpers.setField(adUtil, "mNativeAdCallBack", null);
        ReflectionHelpers.setField(adUtil, "mAdListCallBack", new ArrayList<NativeAdCallBack>());
        ReflectionHelpers.setField(adUtil, "mShowCountAdList", -1L);
        return adUtil;
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static String dialogText() {
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    @Test
    public void playerNativeAdComesFromTheNextSourceWhenTheFirstFailsAndIsShown() throws Exception {
        adUtil.requestNativeAd(activity, AdUtil.VIDEO_PAUSED_AD_ID);
        await(() -> logged("Native onAdLoadedNative"));
        adUtil.showNativeAd(activity);

        assertEquals("Headline 1456_google", ((TextView) adContainer.findViewById(R.id.native_ad_title)).getText());
        assertEquals(View.VISIBLE, closeAd.getVisibility());
        assertTrue(logged("tracker event: report_pv"));
        assertTrue(logged("EventRequestParam{result='failed', failed_type='REQUEST_IO_EXCEPTION'"));
        assertTrue(logged("EventRequestParam{result='ok'"));
        assertTrue(logged("tracker event: ad_display"));

        // a closed player destroys its ad, which the next player then must not show
        adUtil.destoryNativeAd();
        adUtil.showNativeAd(activity);
        assertEquals(0, adContainer.getChildCount());
    }

    @Test
    public void listAdsLoadForTheThreeSlotsAndAreShownInTurn() throws Exception {
        // the list switch (system property debug.adlist.test) as read once per process
        ReflectionHelpers.setField(adUtil, "mIsAdListForAbEnabledInit", true);
        ReflectionHelpers.setField(adUtil, "mIsAdListForAbEnabled", true);
        adUtil.requestNativeAdListAll();
        await(() -> ReflectionHelpers.<List<?>>getField(adUtil, "mAdListCallBack").size() == 3);

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            adUtil.showNativeAdList(adContainer);
            titles.add(((TextView) adContainer.findViewById(R.id.native_ad_title)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("Title 1301000001", "Title 1370_mopub", "App 1371_mintegral")),
                new HashSet<>(titles.subList(0, 3)));
        assertEquals(titles.get(0), titles.get(3));

        // The list screen closes: its destroyed ads are dropped, and the next start loads new ones.
        adUtil.destoryNativeAdList();
        assertTrue(adUtil.isNativeAdListEmpty());
        adUtil.requestNativeAdListAll();
        await(() -> ReflectionHelpers.<List<?>>getField(adUtil, "mAdListCallBack").size() == 3);
        adUtil.showNativeAdList(adContainer);
        assertTrue(titles.contains(((TextView) adContainer.findViewById(R.id.native_ad_title)).getText().toString()));
    }

    @Test
    public void interstitialIsLoadedShownAndClosed() throws Exception {
        adUtil.requestInterstitialAd(activity);
        await(() -> logged("Interstitial onAdLoaded"));
        adUtil.showInterstitialAd();
        assertEquals("Interstitial 1328_google", dialogText());

        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(logged("Interstitial onAdClosed"));
    }

    @Test
    public void appWallStartsAndIsLoopLimited() {
        adUtil.requestAppWallAd();
        ShadowLooper.idleMainLooper();
        assertEquals("App wall 1457_mintegral", dialogText());

        adUtil.requestAppWallAd();
        assertTrue(logged("AppWall onAdFailedToLoad REQUEST_TOO_FAST"));
        Handler handler = new Handler(Looper.getMainLooper());
        adUtil.updateAppWallBtn(handler);
        assertTrue(handler.hasMessages(770) && handler.hasMessages(769));
    }

    @Test
    public void gdprConsentReachesTheAdaptersBeforeAnyAdRequest() {
        adUtil.updateGDPRConsent(true);
        assertTrue(GdprConsent.isConsent(app));
        adUtil.updateGDPRConsent(false);
        assertFalse(GdprConsent.isConsent(app));
    }

    public static SplashActivity startSplash(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return splash;
    }

    private static int mainScreensStarted(SplashActivity splash) {
        int count = 0;
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            count += MainActivity.class.getName().equals(started.getComponent().getClassName()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void splashShowsItsNativeAdUntilItsShowTimeAndSkipOpensTheMainScreenOnce() throws Exception {
        SplashActivity splash = startSplash(app);
        ViewGroup ad = splash.findViewById(R.id.advertisement_container);
        await(() -> ad.getChildCount() > 0);
        assertEquals("Headline 1455_google", ((TextView) ad.findViewById(R.id.native_ad_title)).getText());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.skip).getVisibility());
        ShadowLooper.idleMainLooper(3999, TimeUnit.MILLISECONDS);
        assertEquals(0, mainScreensStarted(splash));
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(1, mainScreensStarted(splash));

        splash = startSplash(app);
        splash.findViewById(R.id.skip).performClick();
        assertEquals(1, mainScreensStarted(splash));
        ShadowLooper.idleMainLooper(8000, TimeUnit.MILLISECONDS);
        assertEquals(0, mainScreensStarted(splash));
    }

    @Test
    public void splashAdThatGetsNoAnswerFailsAtItsTimeOut() throws Exception {
        api(position("1455", "qiku", "1455_qiku"));
        String adUrl = AdApi.adUrl;
        // The own ad server takes the connection and never answers.
        try (ServerSocket silent = new ServerSocket(0)) {
            AdApi.adUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/api/sdkPullAds.do";
            SplashActivity splash = startSplash(app);
            ShadowLooper.idleMainLooper(7000, TimeUnit.MILLISECONDS);
            assertEquals(0, mainScreensStarted(splash));
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
            assertTrue(logged("Native onAdFailedToLoad REQUEST_TIMEOUT"));
            assertEquals(1, mainScreensStarted(splash));
        } finally {
            AdApi.adUrl = adUrl;
        }
    }

    @Test
    public void unknownPositionFails() throws Exception {
        request(api(position("1455", "google", "g")), "9999", nativePolicy());
        assertTrue(lastEvent(), lastEvent().startsWith("failed NO_POSITION"));
    }
}
