package com.norrinix.wrapper;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrira.android.videoplayer.R;
import com.norrinix.cache.AdCacheManager;
import com.norrinix.loader.AdRequester;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.ReaperApi;
import com.norrinix.loader.listener.InterstitialAdListener;
import com.norrinix.loader.listener.InterstitialCallBack;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.RewardeVideoCallBack;
import com.norrinix.loader.listener.RewardedVideoAdListener;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.InterstitialPolicy;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.reaper.BumpVersion;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import reaper.core.impl.AdRequest2;

/**
 * Requests ads through the SDK core for positions the test configures, as the copy of the
 * configuration in the app's files, and records what reaches the app's listener.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase implements NativeAdListener, InterstitialAdListener, RewardedVideoAdListener {
    protected Application app;
    protected Activity activity;
    protected FrameLayout container;
    protected final List<String> events = new ArrayList<>();
    protected NativeAdCallBack nativeAd;
    protected InterstitialCallBack interstitialAd;
    protected RewardeVideoCallBack rewardedVideoAd;

    @Before
    public void setUpActivity() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void restoreShippedConfig() {
        new File(app.getFilesDir(), "reaper_config.json").delete();
        AdCacheManager.load(app);
    }

    /**
     * @param positions the "positions" object's members, e.g. "\"n\":{\"sources\":[...]}"
     */
    protected ReaperApi api(String positions) throws Exception {
        String config = "{\"app_id\":\"1001\",\"sources\":{\"mopub\":{\"app_id\":\"mopub-app\"}},"
                + "\"positions\":{" + positions + "}}";
        Files.write(new File(app.getFilesDir(), "reaper_config.json").toPath(), config.getBytes(StandardCharsets.UTF_8));
        return new ReaperApi(new AdRequest2(app), BumpVersion.value());
    }

    protected static String position(String posId, String source, String adId) {
        return "\"" + posId + "\":{\"sources\":[{\"source\":\"" + source + "\",\"ad_id\":\"" + adId + "\"}]}";
    }

    protected void request(ReaperApi api, String posId, AdRequestPolicy policy) {
        AdRequester requester = api.getAdRequester(posId, false);
        requester.setAdRequestPolicy(policy);
        requester.requestAd();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the main looper until the listener has heard count events, for loads started on other
     * threads.
     */
    protected void awaitEvents(int count) throws InterruptedException {
        await(() -> events.size() >= count);
    }

    /** Runs the main looper until done, for answers that come on other threads. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Loads the position's interstitial, shows it and dismisses its dialog; returns what the
     * listener heard.
     */
    protected List<String> showAndDismissInterstitial(ReaperApi api, String posId) {
        events.clear();
        request(api, posId, interstitialPolicy());
        assertTrue(interstitialAd.isInterstitialAdLoaded());
        interstitialAd.showInterstitialAd();
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        return events;
    }

    /**
     * Requests the position's native ad and returns the failure that reached the listener.
     */
    protected String nativeFailure(ReaperApi api, String posId) throws InterruptedException {
        int heard = events.size();
        request(api, posId, nativePolicy());
        awaitEvents(heard + 1);
        assertTrue(lastEvent(), lastEvent().startsWith("failed AD_LOAD_FAILED_ON_TIME"));
        return lastEvent();
    }

    protected NativePolicy nativePolicy() {
        return new NativePolicy.Builder().setTimeOut(8000).setListener(this).build();
    }

    protected InterstitialPolicy interstitialPolicy() {
        return new InterstitialPolicy.Builder().setActivity(activity).setListener(this).build();
    }

    /**
     * Shows the loaded native ad in the container with the splash screen's binder.
     */
    protected void showNativeAd() {
        nativeAd.showNativeAd(container, new NativeViewBinder.Builder(R.layout.splash_ad_layout)
                .setTitleId(R.id.native_ad_title).setBodyId(R.id.native_ad_body)
                .setCallToActionId(R.id.native_ad_call_to_action).setChoicesIconId(R.id.ad_choices_container)
                .setMediaId(R.id.native_ad_media).setImageId(R.id.native_ad_image).build());
        ShadowLooper.idleMainLooper();
    }

    protected String text(int id) {
        return ((TextView) container.findViewById(id)).getText().toString();
    }

    protected String lastEvent() {
        return events.get(events.size() - 1);
    }

    @Override
    public void onAdLoadedNative(NativeAdCallBack callBack) {
        nativeAd = callBack;
        events.add("loaded");
    }

    @Override
    public void onAdLoadedInterstitial(InterstitialCallBack callBack) {
        interstitialAd = callBack;
        events.add("loaded");
    }

    @Override
    public void onRewardedVideoAdLoaded(RewardeVideoCallBack callBack) {
        rewardedVideoAd = callBack;
        events.add("loaded");
    }

    @Override
    public void onRewardedVideoStarted() {
        events.add("started");
    }

    @Override
    public void onRewardedVideoCompleted() {
        events.add("completed");
    }

    @Override
    public void onAdLoaded(View view) {
        events.add("loaded view");
    }

    @Override
    public void onAdFailedToLoad(String reason) {
        events.add("failed " + reason);
    }

    @Override
    public void onAdClicked() {
        events.add("clicked");
    }

    @Override
    public void onAdImpression() {
        events.add("impression");
    }

    @Override
    public void onAdOpened() {
        events.add("opened");
    }

    @Override
    public void onAdClosed() {
        events.add("closed");
    }

    @Override
    public void onAdLeftApplication() {
        events.add("left");
    }
}
