/*
 * Connects the Google Mobile Ads SDK to the loader's wrapper contract, covering banner, standard
 * interstitial, native interstitial, native and rewarded video ads. doRequestAd picks a request
 * method from the type of the config's policy. Each request method builds an SDK view or loader
 * and loads it with buildAdRequest. The SDK callbacks then forward events to the policy's
 * listener, report success or failure to the AsyncAdRequester, and call the inherited click and
 * display trackers. A loaded ad reaches the caller as a callback object that can check, show and
 * destroy it. initSdk stores the context that every request method reads, so it must run before
 * any request.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.WindowUtils;
import ads.sdk.model.AdSession;
import com.norrinix.common.GdprConsent;
import com.norrinix.common.utils.Logger;
import com.norrinix.loader.AdSize;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.R;
import com.norrinix.loader.listener.InterstitialAdListener;
import com.norrinix.loader.listener.InterstitialCallBackAbstract;
import com.norrinix.loader.listener.NativeAdCallBackAbstract;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.RewardedVideoAdListener;
import com.norrinix.loader.listener.RewardeVideoCallBack;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.BannerPolicy;
import com.norrinix.loader.policy.InterstitialPolicy;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.policy.RewardeVideoPolicy;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.List;
import java.util.Map;

/**
 * 这是一个Google广告平台对接的封装类
 */

public class GoogleAdWrapper extends ISDKWrapper {

    /**
     * Returned by getSdkVersion and appended to the log tag, so every log line from this wrapper
     * carries the version.
     */
    private String version = "17.2.0";
    final String tag = "GoogleAdWrapper"+version;
    /**
     * Holds the view built by the most recent native load, and each load overwrites it. The
     * NativeAdCallBackAbstract created in the same load copies it into its own final field at
     * once, so a later load cannot change which view an earlier callback shows or destroys.
     */
    private UnifiedNativeAdView nativeAdView = null;
    /**
     * Works like nativeAdView, but for native interstitial loads. The callback object created in
     * requestNativeInterstitialAd copies the value at construction.
     */
    UnifiedNativeAdView interstitialNativeAdView = null;

    /**
     * Every load in this class takes its request from here. When GdprConsent.isConsent reports no
     * consent, it attaches an AdMob network-extras bundle with "npa" set to "1", which asks the
     * SDK for non-personalized ads. With consent, it builds a plain request with no extras.
     */
    @NonNull
    private AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!GdprConsent.isConsent(context)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    @Override
    public String getSdkName() {
        return "google";
    }

    @Override
    public String getSdkVersion() {
        return version;
    }

    /**
     * Loads a UnifiedNativeAd through AdLoader and renders it into a fixed full-screen layout. It
     * hands the listener a callback that adds that view to the activity's window when shown.
     * Rendering happens at load time, so a render failure is reported to the requester as a load
     * failure. The ad is not delivered in that case.
     */
    private void requestNativeInterstitialAd(final AsyncAdRequester requester, final AdConfig adConfig,
                                             InterstitialPolicy policy) {
        Logger.debug(tag, "requestNativeInterstitialAd adId: " + adConfig.getAdUnitId());
        final InterstitialAdListener listener = policy.getListener();
        final Activity activity = policy.getActivity();

        String adUnitId = adConfig.getAdUnitId();
        // 演示包去掉广告位id前缀
        if ("com.reaper.demo".equals(context.getPackageName())) {
            // Only an ID that starts with the prefix is changed. String.replace removes every
            // occurrence of the prefix text, not just the leading one, so an ID made of the prefix
            // followed by "123" becomes "123". The other request methods pass the unit ID through
            // unchanged.
            if (adUnitId.startsWith("reaper_")) {
                adUnitId = adUnitId.replace("reaper_", "");
            }
        }
        // The session is captured for this request so that showInterstitialAd can record the app
        // ad ID on it and the click and display trackers can receive it.
        final AdSession session = adConfig.getAdSession();
        AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // The elapsed time since the request started is only logged; no decision
                        // depends on it.
                        Long useTime = System.currentTimeMillis() - requester.getRequestStartTime();
                        Logger.debug(tag, "requestNativeInterstitialAd, onUnifiedNativeAdLoaded, useTime = "+useTime);

                        // If the requester has already produced a response, this ad arrived too
                        // late. It is reported through the failure callback with the
                        // success-timeout code and is neither rendered nor handed to the listener.
                        if (requester.hasResponse) {
                            requester.onAdLoadFailedCallback("AD_LOAD_SUCCESS_TIMEOUT","100","ad request has expired");
                            return;
                        }
                        Logger.debug(tag, "onUnifiedNativeAdLoaded ");
                        // A null ad is reported as no fill, not as a load failure.
                        if (unifiedNativeAd == null) {
                            requester.onNoAd();
                            return;
                        }

                        // The layout and its view IDs are fixed here rather than supplied by the
                        // caller, unlike requestNativeAd, where the caller passes a binder at show
                        // time. The binder sets the title, text, media, image and call-to-action
                        // IDs.
                        int viewRes = R.layout.reaper_native_interstitial_layout;
                        NativeViewBinder nativeViewBinder = new NativeViewBinder.Builder(viewRes)
                                .setTitleId(R.id.native_ad_title).setTextId(R.id.native_ad_text)
                                .setMediaId(R.id.native_ad_media).setImageId(R.id.native_ad_image)
                                .setCallToActionId(R.id.native_ad_call_to_action).build();
                        // The layout is inflated without a parent and not attached, so its root
                        // layout params are not resolved against any container. It is then wrapped
                        // in the UnifiedNativeAdView built below.
                        View adView = LayoutInflater.from(context)
                                .inflate(nativeViewBinder.getLayoutId(), null, false);

                        if (adView != null) {
                            // This field is replaced on every native interstitial load, and the
                            // callback object below keeps its own reference to this particular
                            // view.
                            interstitialNativeAdView = new UnifiedNativeAdView(context);
                            // The inflated layout must sit inside the UnifiedNativeAdView before
                            // population. populateUnifiedNativeAdView looks up the asset views
                            // through this wrapper and registers them on it.
                            interstitialNativeAdView.addView(adView);

                            // The listener receives the callback first, and the requester is told
                            // of success afterwards. In requestInterstitialAd the order is
                            // reversed. If population throws, the ad is reported as RENDER_AD_FAIL
                            // and the listener gets nothing.
                            if (populateUnifiedNativeAdView(context, unifiedNativeAd, interstitialNativeAdView, nativeViewBinder)) {
                                listener.onAdLoadedInterstitial(new InterstitialCallBackAbstract() {
                                    // The view created for this ad, kept apart from later loads.
                                    private final UnifiedNativeAdView interstitialNativeAdView = GoogleAdWrapper.this.interstitialNativeAdView;
                                    // Once destroyInterstitialAd sets this, isInterstitialAdLoaded
                                    // returns false and showInterstitialAd does nothing, even
                                    // though the view reference is still held.
                                    private boolean destroyed = false;

                                    @Override
                                    public boolean isInterstitialAdLoaded() {
                                        Logger.debug(tag, "requestNativeInterstitialAd, onUnifiedNativeAdLoaded, isInterstitialAdLoaded");
                                        // True while a view is held and destroyInterstitialAd
                                        // has not been called.
                                        return !destroyed && interstitialNativeAdView != null;
                                    }

                                    @Override
                                    public void showInterstitialAd() {
                                        // Delegates with a null appAdId, so the session's app ad
                                        // ID is set to null.
                                        showInterstitialAd(null);
                                    }

                                    @Override
                                    public void showInterstitialAd(String appAdId) {
                                        Logger.debug(tag, "requestNativeInterstitialAd, onUnifiedNativeAdLoaded, showInterstitialAd appAdId = " + appAdId);
                                        // The app ad ID is recorded on the session before the show
                                        // attempt, even if the window add then fails or the ad has
                                        // been destroyed.
                                        session.setAppAdId(appAdId);
                                        // The close button and the auto-dismiss timer are wired
                                        // only when WindowUtils.addToWindow reports that the view
                                        // was added. A failed add leaves the ad unshown and sets
                                        // no timer.
                                        if (!destroyed && WindowUtils.addToWindow(activity, interstitialNativeAdView)) {
                                            // The close view is looked up by a fixed ID across the
                                            // whole inflated layout. If the layout has no such
                                            // view, the only ways to remove the ad are the timer
                                            // and destroyInterstitialAd.
                                            View view = interstitialNativeAdView.findViewById(R.id.close);
                                            if (view != null) {
                                                view.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        WindowUtils.removeFromWindow(activity, interstitialNativeAdView);
                                                    }
                                                });
                                            }
                                            long showTime = adConfig.getShowTime();
                                            Logger.info(tag, "showTime = " + showTime);
                                            // The config's show time is in seconds. For example, 5
                                            // posts a removal after 5 * 1000 = 5000 ms. A value of
                                            // 0 or less posts nothing, so the ad stays until it is
                                            // closed or destroyed.
                                            if (showTime > 0) {
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        WindowUtils.removeFromWindow(activity, interstitialNativeAdView);
                                                    }
                                                }, showTime * 1000);
                                            }
                                        }
                                    }

                                    @Override
                                    public void destroyInterstitialAd() {
                                        Logger.debug(tag, "requestNativeInterstitialAd, onUnifiedNativeAdLoaded, destroyInterstitialAd");
                                        // The flag is set before the view is removed and
                                        // destroyed, so any later show call is refused instead of
                                        // adding a destroyed view back to the window.
                                        destroyed = true;
                                        WindowUtils.removeFromWindow(activity, interstitialNativeAdView);
                                        if (interstitialNativeAdView != null) {
                                            // The view is destroyed after it leaves the window and
                                            // is not reused. A new load builds a new
                                            // UnifiedNativeAdView.
                                            interstitialNativeAdView.destroy();
                                        }
                                    }
                                });
                                requester.onAdLoadSuccessCallback();
                            } else {
                                requester.onAdLoadFailedCallback("RENDER_AD_FAIL","0","requestNativeInterstitialAd, onUnifiedNativeAdLoaded, populateUnifiedNativeAdView fail");
                            }
                        } else {
                            requester.onAdLoadFailedCallback("RENDER_AD_FAIL","0","requestNativeInterstitialAd, onUnifiedNativeAdLoaded, onUnifiedNativeAdLoaded adView is null");
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Logger.debug(tag, "requestNativeInterstitialAd, onAdFailedToLoad");

                        // Load errors go through handleAdLoadFailure, which separates late
                        // failures from failures that arrive in time.
                        handleAdLoadFailure(errorCode,requester);
                    }

                    @Override
                    public void onAdClicked() {
                        Logger.debug(tag, "requestNativeInterstitialAd, onAdClicked");
                        listener.onAdClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        Logger.debug(tag, "requestNativeInterstitialAd, onAdClosed");
                        listener.onAdClosed();
                    }

                    @Override
                    public void onAdImpression() {
                        Logger.debug(tag, "requestNativeInterstitialAd, onAdImpression");
                        listener.onAdImpression();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Logger.debug(tag, "requestNativeInterstitialAd, onAdLeftApplication");
                        listener.onAdLeftApplication();
                        // A click is tracked when the ad takes the user out of the app, not in
                        // onAdClicked.
                        trackClickEvent(context,session);
                    }

                    @Override
                    public void onAdOpened() {
                        Logger.debug(tag, "requestNativeInterstitialAd, onAdOpened");
                        listener.onAdOpened();
                        // For native interstitials, display is tracked when the ad opens.
                        // requestNativeAd tracks display on impression instead.
                        trackDisplayEvent(context,session);
                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder()
                        // Methods in the NativeAdOptions.Builder class can be
                        // used here to specify individual options settings.
                        .build()).build();

        Logger.debug(tag, "AdCount is "+adConfig.getAdCount());
        // The SDK calls the loaded listener once for each returned ad. With a count above 1, each
        // call builds a new view and overwrites interstitialNativeAdView.
        adLoader.loadAds(buildAdRequest(), adConfig.getAdCount());
    }

    @Override
    public void initSdk(final Context context, Map<String, Object> extras) {
        // The context is stored before the extras are examined, so requests can use it even when
        // no app ID is supplied and MobileAds.initialize is never called here.
        this.context = context;
        if(extras != null){
            Logger.debug(tag, "extras = "+extras.toString());
            // MobileAds.initialize runs only when "app_id" is a non-empty String and a handler
            // exists. A missing key, a non-String value, an empty string or a null handler skips
            // initialization without any error.
            Object objValue = extras.get("app_id");
            if(objValue instanceof String){
                final String app_id = (String)objValue;
                if(!TextUtils.isEmpty(app_id)){
                    if(handler != null){
                        // Initialization is posted to the handler instead of running inline, so it
                        // happens after initSdk returns. Any exception it throws is logged rather
                        // than propagated.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    MobileAds.initialize(context, app_id);
                                }catch (Exception e){
                                    Logger.info(tag, "init Exception : "+e);
                                }
                            }
                        });
                    }
                }
            }
        }

    }

    @Override
    public void requestAdAsync(final AdConfig adConfig, AdCallback callback) throws Exception {
        // A new requester is made for each request; it carries the config and callback and starts
        // the load through request().
        AsyncAdRequester requester = new AsyncAdRequester(adConfig, callback);
        requester.request();
    }

    @Override
    public void doRequestAd(AsyncAdRequester requester, AdConfig adConfig,
                            AdCallback callback) {
        // The policy's runtime type chooses the ad format. A null policy or any other type fails
        // every instanceof test and ends in onNotSupportAdType.
        AdRequestPolicy policy = adConfig.getPolicy();
        if (policy instanceof BannerPolicy) {
            // 请求Banner广告
            requestBannerAd(requester, adConfig, (BannerPolicy) policy);
        } else if (policy instanceof InterstitialPolicy) {
            // "native_full_adv" as either the sub-type or the type sends an interstitial policy
            // down the native interstitial path. For example, type "interstitial" with sub-type
            // "native_full_adv" still goes native.
            if ("native_full_adv".equals(adConfig.getAdSubType())|| "native_full_adv".equals(adConfig.getAdType())) {
                // 请求原生插页场景的广告
                requestNativeInterstitialAd(requester, adConfig, (InterstitialPolicy) policy);
            }else {
                // 请求插页广告
                requestInterstitialAd(requester, adConfig, (InterstitialPolicy) policy);
            }
        } else if (policy instanceof NativePolicy) {
            requestNativeAd(requester, adConfig, (NativePolicy) policy);
        } else if (policy instanceof RewardeVideoPolicy) {
            // 请求激励视频广告
            requestRewardedVideoAd(requester, adConfig, (RewardeVideoPolicy) policy);
        } else {
            requester.onNotSupportAdType();
        }
    }

    /**
     * Builds an AdView whose size comes from the config and loads it. On load, the banner goes
     * either into the policy's container or to the listener.
     */
    private void requestBannerAd(final AsyncAdRequester requester, AdConfig adConfig, BannerPolicy policy) {
        final ViewGroup adContainer = policy.getAdContainer();
        final com.norrinix.loader.listener.AdListener listener = policy.getListener();
        final AdSession session = adConfig.getAdSession();

        int height = adConfig.getAdHeight();
        int width = adConfig.getAdWidth();
        // The width and height come straight from the config and are used only to choose between
        // the SDK's two banner sizes below.
        final AdSize adSize = new AdSize( width, height);
        Logger.info(tag, "requestBannerAd AdType : " + adConfig.getAdType() + " " + adSize);

        final AdView adView = new AdView(context);
        // Only a size equal to AdSize.BANNER_320_50 maps to the SDK's BANNER. Every other size,
        // such as 300x250 or 728x90, gets MEDIUM_RECTANGLE.
        if (AdSize.BANNER_320_50.equals(adSize)) {
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        } else {
            adView.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
        }
        adView.setAdUnitId(adConfig.getAdUnitId()); // 设置Banner广告位Id
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.debug(tag, "requestBannerAd, onAdFailedToLoad");
                // The failure is reported first, and then the AdView is destroyed, since a failed
                // banner is never attached or handed out.
                handleAdLoadFailure(errorCode,requester);
                if(adView != null){
                    adView.destroy();
                    Logger.debug(tag, "onAdFailedToLoad destroy");
                }
            }

            @Override
            public void onAdLoaded() {
                Long useTime = System.currentTimeMillis() - requester.getRequestStartTime();
                Logger.debug(tag, "requestBannerAd, onAdLoaded, useTime = "+useTime);

                // A banner that arrives after the requester has responded is reported as a success
                // timeout. It is not attached and is not destroyed here.
                if (requester.hasResponse) {
                    requester.onAdLoadFailedCallback("AD_LOAD_SUCCESS_TIMEOUT","100","ad request has expired");
                    return;
                }
                Logger.debug(tag, "onAdLoaded banner ad");
                if(adView != null){
                    // The dismiss callback destroys this AdView, so once it fires the banner must
                    // not be reused.
                    attachDisplayListener(adView, session, true, new DismissCallback() {
                        @Override
                        public void onDismiss() {
                            adView.destroy();
                        }
                    });
                }
                // When a container is given, its contents are replaced by the banner and the
                // listener receives null. Without a container, the listener receives the AdView
                // and must place it itself.
                if (adContainer != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
                listener.onAdLoaded(adContainer == null? adView : null);
                // Success is reported to the requester only after the banner is placed and the
                // listener is notified.
                requester.onAdLoadSuccessCallback();
            }

            @Override
            public void onAdClicked() {
                Logger.debug(tag, "requestBannerAd, onAdClicked");
                listener.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                Logger.debug(tag, "requestBannerAd, onAdClosed");
                listener.onAdClosed();
            }

            @Override
            public void onAdImpression() {
                Logger.debug(tag, "requestBannerAd, onAdImpression");
                listener.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                Logger.debug(tag, "requestBannerAd, onAdLeftApplication");
                listener.onAdLeftApplication();
                // A click is tracked on leaving the application. Banner display tracking is left
                // to attachDisplayListener rather than onAdOpened.
                trackClickEvent(context,session);
            }

            @Override
            public void onAdOpened() {
                Logger.debug(tag, "requestBannerAd, onAdOpened");
                listener.onAdOpened();
            }
        });
        adView.loadAd(buildAdRequest());
    }

    /**
     * If the requester has already responded, the failure is reported with the late-failure code
     * "101" and a fixed message. Otherwise it carries the SDK's integer error code and the
     * inherited unknownErrorMessage.
     */
    private void handleAdLoadFailure(int errorCode,AsyncAdRequester requester) {
        if(requester.hasResponse) {
            requester.onAdLoadFailedCallback("AD_LOAD_FAILED_TIMEOUT","101","ad request has expired");
            return;
        }
        requester.onAdLoadFailedCallback("AD_LOAD_FAILED_ON_TIME",errorCode,unknownErrorMessage);
    }

    /**
     * Loads a standard SDK InterstitialAd. The callback object passed to the listener shows the ad
     * only while the SDK reports it loaded.
     */
    private void requestInterstitialAd(final AsyncAdRequester requester, AdConfig adConfig, InterstitialPolicy policy) {
        final InterstitialAdListener listener = policy.getListener();
        final AdSession session = adConfig.getAdSession();

        Logger.debug(tag, "requestInterstitialAd adId: " + adConfig.getAdUnitId());
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adConfig.getAdUnitId());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                Logger.debug(tag, "requestInterstitialAd, onAdClicked");
                listener.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                Logger.debug(tag, "requestInterstitialAd, onAdClosed");
                listener.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.debug(tag, "requestInterstitialAd, onAdFailedToLoad");
                handleAdLoadFailure(errorCode,requester);
            }

            @Override
            public void onAdImpression() {
                Logger.debug(tag, "requestInterstitialAd, onAdImpression");
                listener.onAdImpression();
            }

            @Override
            public void onAdLoaded() {
                Long useTime = System.currentTimeMillis() - requester.getRequestStartTime();
                Logger.debug(tag, "requestInterstitialAd, onAdLoaded, useTime = "+useTime);

                if (requester.hasResponse) {
                    requester.onAdLoadFailedCallback("AD_LOAD_SUCCESS_TIMEOUT","100","ad request has expired");
                    return;
                }
                Logger.debug(tag, "onAdLoaded interstitial ad ");
                // With no listener, the loaded ad cannot be handed out, so it is reported as
                // RENDER_AD_FAIL. Otherwise success is reported before the listener receives the
                // callback.
                if (listener != null) {
                    requester.onAdLoadSuccessCallback();
                    listener.onAdLoadedInterstitial(new InterstitialCallBackAbstract() {
                        @Override
                        public boolean isInterstitialAdLoaded() {
                            Logger.debug(tag, "requestInterstitialAd, onAdLoaded, isInterstitialAdLoaded");
                            // Whether the ad is loaded comes from the SDK's isLoaded, not from a
                            // local flag.
                            return interstitialAd != null && interstitialAd.isLoaded();
                        }

                        @Override
                        public void showInterstitialAd() {
                            this.showInterstitialAd(null);
                        }

                        @Override
                        public void showInterstitialAd(String appAdId) {
                            Logger.debug(tag, "requestInterstitialAd, onAdLoaded, showInterstitialAd appAdId = " + appAdId);
                            // The app ad ID is recorded before the loaded check, so it is set even
                            // when show is skipped.
                            session.setAppAdId(appAdId);
                            // If the ad is not loaded, show does nothing and gives no feedback to
                            // the caller.
                            if (interstitialAd != null && interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        }

                        @Override
                        public void destroyInterstitialAd() {
                            // Destroy only logs; the SDK InterstitialAd has no destroy call here.
                            Logger.debug(tag, "requestInterstitialAd, onAdLoaded, destroyInterstitialAd");
                        }
                    });
                } else {
                    requester.onAdLoadFailedCallback("RENDER_AD_FAIL","0","InterstitialAdListener is null");
                }
            }

            @Override
            public void onAdLeftApplication() {
                Logger.debug(tag, "requestInterstitialAd, onAdLeftApplication");
                listener.onAdLeftApplication();
                trackClickEvent(context,session);
            }

            @Override
            public void onAdOpened() {
                Logger.debug(tag, "requestInterstitialAd, onAdOpened");
                listener.onAdOpened();
                // Display is tracked when the interstitial opens.
                trackDisplayEvent(context,session);
            }
        });
        interstitialAd.loadAd(buildAdRequest());
    }

    /**
     * Fills the binder's views inside adView from the ad's assets and registers them with the SDK.
     * Each asset view is shown when its asset is present and has the expected type, and hidden
     * otherwise. It returns true only if every step, including setNativeAd, completes. Any
     * exception is logged and gives false, and views already changed stay changed.
     */
    private boolean populateUnifiedNativeAdView(
            Context context,
            UnifiedNativeAd unifiedNativeAd,
            final UnifiedNativeAdView adView,
            NativeViewBinder nativeViewBinder) {
        boolean result = false;
        try {
            VideoController vc = unifiedNativeAd.getVideoController();
            // Registers a video lifecycle callback whose only override calls the default
            // onVideoEnd.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });

            // The ad flag is changed only when the binder's ID resolves to a TextView. The flag is
            // made visible, given the default text if it is empty, and given the default
            // background if it has none.
            View flagView = adView.findViewById(nativeViewBinder.getAdFlagId());
            if (flagView != null && flagView instanceof TextView) {
                flagView.setVisibility(View.VISIBLE);
                TextView flagText = (TextView) flagView;
                if (TextUtils.isEmpty(flagText.getText())) {
                    flagText.setText(R.string.ad_flag);
                }
                if (flagView.getBackground() == null) {
                    Drawable drawable = this.context.getResources().getDrawable(R.drawable.ad_flag_bg);
                    // The background's stroke takes the flag text's default color. For example,
                    // with white flag text, the border is drawn in white at the configured stroke
                    // width. This applies only when the drawable is a GradientDrawable.
                    if (flagText.getTextColors() != null && drawable instanceof GradientDrawable) {
                        ((GradientDrawable)drawable).setStroke(
                                this.context.getResources().getDimensionPixelSize(R.dimen.ad_flag_bg_stroke_width),
                                flagText.getTextColors().getDefaultColor());
                    }
                    flagView.setBackground(drawable);
                }
            }
            // The choices view and the plain icon view are always hidden here. The icon shown to
            // users is the separate icon-image view registered below.
            View choicesView = adView.findViewById(nativeViewBinder.getChoicesIconId());
            if (choicesView != null) {
                choicesView.setVisibility(View.GONE);
            }

            View iconView = adView.findViewById(nativeViewBinder.getIconId());
            if (iconView != null) {
                iconView.setVisibility(View.GONE);
            }
            MediaView mediaView = (com.norrinix.loader.view.MediaView)adView.findViewById(nativeViewBinder.getMediaId());
            ImageView mainImage = (ImageView) adView.findViewById(nativeViewBinder.getImageId());

            // Video content is shown in the MediaView, with the main image hidden. Without video,
            // the MediaView is hidden and the main image is used.
            if (vc.hasVideoContent()) {
                // If the current ad contains video content display a MediaView.
                if (mainImage != null) {
                    mainImage.setVisibility(View.GONE);
                }
                if(mediaView instanceof com.google.android.gms.ads.formats.MediaView){
                    mediaView.setVisibility(View.VISIBLE);
                    // Place the video in the mediaView.
                    adView.setMediaView(mediaView);
                }

            } else {
                // Otherwise use the main image instead.
                if (mediaView != null) {
                    mediaView.setVisibility(View.GONE);
                }
                // Populate a main image into the main image view
                if (mainImage != null) {
                    List<NativeAd.Image> images = unifiedNativeAd.getImages();
                    if (images != null && images.size() > 0) {
                        // Only the first image is used. For example, with three images, index 0 is
                        // drawn and the rest are ignored. An empty or null list hides the image
                        // view.
                        mainImage.setImageDrawable(images.get(0).getDrawable());
                        mainImage.setVisibility(View.VISIBLE);
                    } else {
                        mainImage.setVisibility(View.GONE);
                    }
                    // Place the image in the mainImageView.
                    adView.setImageView(mainImage);
                }
            }

            // These registrations tell the SDK which views hold which assets. The advertiser view
            // is the binder's text ID, and the icon view is getIconImageId, not the getIconId view
            // hidden above.
            adView.setHeadlineView(adView.findViewById(nativeViewBinder.getTitleId()));
            adView.setBodyView(adView.findViewById(nativeViewBinder.getBodyId()));
            adView.setCallToActionView(adView.findViewById(nativeViewBinder.getCallToActionId()));
            adView.setIconView(adView.findViewById(nativeViewBinder.getIconImageId()));
            adView.setStoreView(adView.findViewById(nativeViewBinder.getSocialContextId()));
            adView.setAdvertiserView(adView.findViewById(nativeViewBinder.getTextId()));

            String headline = unifiedNativeAd.getHeadline();
            String body = unifiedNativeAd.getBody();
            String callToAction = unifiedNativeAd.getCallToAction();
            NativeAd.Image iconImage = unifiedNativeAd.getIcon();
            String store = unifiedNativeAd.getStore();
            String advertiser = unifiedNativeAd.getAdvertiser();

            Logger.debug(tag, "populateUnifiedNativeAdView, headline:" + headline + ", body:" + body
                    + ", callToAction:" + callToAction + ", store:" + store
                    + ", advertiser:" + advertiser + ", iconImage: " + iconImage);

            // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
            // check before trying to display them.
            if (adView.getHeadlineView() != null) {
                // A missing headline, or a headline view that is not a TextView, makes the view
                // INVISIBLE, which keeps its space. The other assets below use GONE and collapse.
                if (!TextUtils.isEmpty(headline) && (adView.getHeadlineView() instanceof TextView)) {
                    ((TextView) adView.getHeadlineView()).setText(headline);
                    adView.getHeadlineView().setVisibility(View.VISIBLE);
                } else {
                    adView.getHeadlineView().setVisibility(View.INVISIBLE);
                }
            }

            if (adView.getBodyView() != null) {
                if (!TextUtils.isEmpty(body) && (adView.getBodyView() instanceof TextView)) {
                    ((TextView) adView.getBodyView()).setText(body);
                    adView.getBodyView().setVisibility(View.VISIBLE);
                } else {
                    adView.getBodyView().setVisibility(View.GONE);
                }
            }

            if (adView.getCallToActionView() != null) {
                // The call-to-action view must be a Button. A plain TextView with that ID is
                // hidden even when the ad has call-to-action text.
                if (!TextUtils.isEmpty(callToAction) && (adView.getCallToActionView() instanceof Button)) {
                    ((Button) adView.getCallToActionView()).setText(callToAction);
                    adView.getCallToActionView().setVisibility(View.VISIBLE);
                } else {
                    adView.getCallToActionView().setVisibility(View.GONE);
                }
            }

            if (adView.getIconView() != null) {
                // The icon is shown only when the ad has an icon image and the registered view is
                // an ImageView.
                if (iconImage != null && (adView.getIconView() instanceof ImageView)) {
                    ((ImageView) adView.getIconView()).setImageDrawable(iconImage.getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                } else {
                    adView.getIconView().setVisibility(View.GONE);
                }
            }

            if (adView.getStoreView() != null) {
                if (!TextUtils.isEmpty(store) && (adView.getStoreView() instanceof TextView)) {
                    ((TextView) adView.getStoreView()).setText(store);
                    adView.getStoreView().setVisibility(View.VISIBLE);
                } else {
                    adView.getStoreView().setVisibility(View.GONE);
                }
            }

            if (adView.getAdvertiserView() != null) {
                if (!TextUtils.isEmpty(advertiser) && (adView.getAdvertiserView() instanceof TextView)) {
                    ((TextView) adView.getAdvertiserView()).setText(advertiser);
                    adView.getAdvertiserView().setVisibility(View.VISIBLE);
                } else {
                    adView.getAdvertiserView().setVisibility(View.GONE);
                }
            }

            // Assign native ad object to the native view.
            adView.setNativeAd(unifiedNativeAd);
            // Set only after setNativeAd succeeds, so true means the ad was bound to the view.
            result = true;
        }catch (Exception e){
            Logger.info(tag, "populateUnifiedNativeAdView Exception : "+e);
        }
        return result;
    }

    /**
     * Loads a UnifiedNativeAd and reports success as soon as it arrives, before any view is built.
     * Rendering happens later, in showNativeAd, with the layout and binder the caller supplies.
     */
    private void requestNativeAd(final AsyncAdRequester requester, AdConfig adConfig, NativePolicy policy) {
        Logger.debug(tag, "requestNativeAd adId: " + adConfig.getAdUnitId());
        final NativeAdListener listener = policy.getListener();
        String adUnitId = adConfig.getAdUnitId();
        final AdSession session = adConfig.getAdSession();

        AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(final UnifiedNativeAd unifiedNativeAd) {
                        Long useTime = System.currentTimeMillis() - requester.getRequestStartTime();
                        Logger.debug(tag, "requestNativeAd, onUnifiedNativeAdLoaded, useTime = "+useTime);

                        // A late ad is reported as a success timeout and is not passed to the
                        // listener.
                        if (requester.hasResponse) {
                            requester.onAdLoadFailedCallback("AD_LOAD_SUCCESS_TIMEOUT","100","ad request has expired");
                            return;
                        }
                        Logger.debug(tag, "onUnifiedNativeAdLoaded ");
                        if (unifiedNativeAd == null) {
                            requester.onNoAd();
                            return;
                        }
                        // Success is reported before the listener receives the callback object.
                        requester.onAdLoadSuccessCallback();
                        // Each load creates a new wrapper view. The callback built next copies it
                        // into its own field.
                        nativeAdView = new UnifiedNativeAdView(context);

                        listener.onAdLoadedNative(new NativeAdCallBackAbstract() {
                            // The view created for this ad, kept apart from later loads.
                            private final UnifiedNativeAdView nativeAdView = GoogleAdWrapper.this.nativeAdView;

                            @Override
                            public boolean isNativeAdLoaded() {
                                // Depends only on the captured view reference, which is set when
                                // the callback is built and is not changed by any of its methods.
                                boolean isLoad = nativeAdView != null;
                                Logger.debug(tag, "requestNativeAd, onAdLoaded, isNativeAdLoaded, isLoad: " + isLoad);
                                return isLoad;
                            }

                            @Override
                            public void showNativeAd(ViewGroup viewGroup, NativeViewBinder nativeViewBinder) {
                                showNativeAd(viewGroup,nativeViewBinder,null);
                            }

                            @Override
                            public void showNativeAd(ViewGroup viewGroup, NativeViewBinder nativeViewBinder, String appAdId) {
                                Logger.debug(tag, "onAdLoadedNative , showNativeAd appAdId = " + appAdId);
                                session.setAppAdId(appAdId);
                                // A new layout is inflated on every show call, so showing the same
                                // ad again rebuilds its views.
                                View adView = LayoutInflater.from(context)
                                        .inflate(nativeViewBinder.getLayoutId(), null, false);

                                // Each call replaces the layout in nativeAdView with a newly
                                // inflated one.
                                if (adView != null && nativeAdView != null) {
                                    // Earlier contents of the wrapper are removed before the new
                                    // layout is added, so the wrapper holds at most one inflated
                                    // layout.
                                    nativeAdView.removeAllViews();
                                    nativeAdView.addView(adView);
                                    if (populateUnifiedNativeAdView(context, unifiedNativeAd, nativeAdView, nativeViewBinder)) {
                                        // The target container is cleared only after population
                                        // succeeds. On failure it keeps its old contents while the
                                        // wrapper already holds the new layout.
                                        viewGroup.removeAllViews();
                                        // A view shown before may still sit in another container.
                                        if (nativeAdView.getParent() instanceof ViewGroup) {
                                            ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
                                        }
                                        addView2(viewGroup, nativeAdView);
                                    } else {
                                        Logger.debug(tag, "requestNativeAd, onUnifiedNativeAdLoaded, populateUnifiedNativeAdView fail");
                                    }
                                } else {
                                    Logger.debug(tag, "requestNativeAd, onUnifiedNativeAdLoaded,  adView is null");
                                }
                            }

                            @Override
                            public void destroyNativeAd() {
                                Logger.debug(tag, "requestNativeAd, onUnifiedNativeAdLoaded, destroyNativeAd");
                                if (nativeAdView != null) {
                                    // Destroys the wrapper view. This callback holds no other
                                    // resources.
                                    nativeAdView.destroy();
                                }
                            }
                        });
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Logger.debug(tag, "requestNativeAd, onAdFailedToLoad");
                        handleAdLoadFailure(errorCode,requester);
                    }

                    @Override
                    public void onAdClicked() {
                        Logger.debug(tag, "requestNativeAd, onAdClicked");
                        listener.onAdClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        Logger.debug(tag, "requestNativeAd, onAdClosed");
                        listener.onAdClosed();
                    }

                    @Override
                    public void onAdImpression() {
                        Logger.debug(tag, "requestNativeAd, onAdImpression");
                        listener.onAdImpression();
                        // For native ads, display is tracked on impression rather than on open.
                        trackDisplayEvent(context,session);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Logger.debug(tag, "requestNativeAd, onAdLeftApplication");
                        listener.onAdLeftApplication();
                        // A click is tracked on leaving the application, as in the other formats.
                        trackClickEvent(context,session);
                    }

                    @Override
                    public void onAdOpened() {
                        Logger.debug(tag, "requestNativeAd, onAdOpened");
                        listener.onAdOpened();
                    }

                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();

        Logger.debug(tag, "AdCount is "+adConfig.getAdCount());
        adLoader.loadAds(buildAdRequest(), adConfig.getAdCount());
    }

    /**
     * Loads a rewarded video through the SDK's shared rewarded instance. Setting the listener
     * replaces whatever listener an earlier rewarded request installed on that instance. The
     * callback object passes show and lifecycle calls through to the same instance.
     */
    private void requestRewardedVideoAd(final AsyncAdRequester requester, AdConfig adConfig,
                                        RewardeVideoPolicy policy) {
        Logger.debug(tag, "requestRewardedVideoAd adId: " + adConfig.getAdUnitId());

        final RewardedVideoAdListener listener = policy.getListener();
        final RewardedVideoAd rewardedVideoAdInstance = MobileAds.getRewardedVideoAdInstance(context);
        final AdSession session = adConfig.getAdSession();

        rewardedVideoAdInstance.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem rewardItem) {
                Logger.debug(tag, "requestRewardedVideoAd, onRewarded");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Logger.debug(tag, "requestRewardedVideoAd, onRewardedVideoAdClosed");
                listener.onAdClosed();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Logger.debug(tag, "requestRewardedVideoAd, onRewardedVideoAdFailedToLoad, errorCode: " + errorCode);

                // Rewarded load errors go through the same late-versus-on-time check as the other
                // formats.
                handleAdLoadFailure(errorCode,requester);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Logger.debug(tag, "requestRewardedVideoAd, onRewardedVideoAdLeftApplication");
                listener.onAdLeftApplication();
                trackClickEvent(context,session);
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                Long useTime = System.currentTimeMillis() - requester.getRequestStartTime();
                Logger.debug(tag, "requestRewardedVideoAd, onRewardedVideoAdLoaded, useTime = "+useTime);

                // A late rewarded video is reported as a success timeout and is not handed to the
                // listener.
                if (requester.hasResponse) {
                    requester.onAdLoadFailedCallback("AD_LOAD_SUCCESS_TIMEOUT","100","ad request has expired");
                    return;
                }
                // Success is reported to the requester before the listener receives the callback
                // object.
                requester.onAdLoadSuccessCallback();
                listener.onRewardedVideoAdLoaded(new RewardeVideoCallBack() {
                    @Override
                    public boolean isRewardedVideoAdLoaded() {
                        Logger.debug(tag, "requestRewardedVideoAd, onRewardedVideoAdLoaded, isRewardedVideoAdLoaded");
                        // Loaded status comes from the SDK instance's isLoaded.
                        return rewardedVideoAdInstance != null && rewardedVideoAdInstance.isLoaded();
                    }

                    @Override
                    public void showRewardedVideoAd() {
                        Logger.debug(tag, "requestRewardedVideoAd, onRewardedVideoAdLoaded, showRewardedVideoAd");
                        if (rewardedVideoAdInstance != null) {
                            rewardedVideoAdInstance.show();
                        }
                    }

                    @Override
                    public void onResume() {
                        Logger.debug(tag, "requestRewardedVideoAd, onRewardedVideoAdLoaded, onResume");
                        if (rewardedVideoAdInstance != null) {
                            // Resume, pause and destroy each pass the context stored by initSdk to
                            // the SDK instance.
                            rewardedVideoAdInstance.resume(context);
                        }
                    }

                    @Override
                    public void onPause() {
                        Logger.debug(tag, "requestRewardedVideoAd, onRewardedVideoAdLoaded, onPause");
                        if (rewardedVideoAdInstance != null) {
                            rewardedVideoAdInstance.pause(context);
                        }
                    }

                    @Override
                    public void onDestroy() {
                        Logger.debug(tag, "requestRewardedVideoAd, onRewardedVideoAdLoaded, onDestroy");
                        if (rewardedVideoAdInstance != null) {
                            rewardedVideoAdInstance.destroy(context);
                        }
                    }
                });
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Logger.debug(tag, "requestRewardedVideoAd, onRewardedVideoAdOpened");
                listener.onAdOpened();
                // Display is tracked when the rewarded video opens.
                trackDisplayEvent(context,session);
            }

            @Override
            public void onRewardedVideoCompleted() {
                Logger.debug(tag, "requestRewardedVideoAd, onRewardedVideoCompleted");
                listener.onRewardedVideoCompleted();
            }

            @Override
            public void onRewardedVideoStarted() {
                Logger.debug(tag, "requestRewardedVideoAd, onRewardedVideoStarted");
                listener.onRewardedVideoStarted();
            }
        });

        // The rewarded instance takes the unit ID in loadAd rather than through a setter, and the
        // ID is passed unchanged.
        rewardedVideoAdInstance.loadAd(adConfig.getAdUnitId(),buildAdRequest());
    }

    @Override
    public void preloadAd(AdSession adContext, KeyValueStore listener) throws Exception {

    }

    @Override
    public void loadAd(AdSession adContext, KeyValueStore listener) throws Exception {

    }

    @Override
    public boolean isSupportBanner() {
        return false;
    }

    @Override
    public boolean isSupportInterstitial() {
        return false;
    }

    @Override
    public boolean isSupportRewardVideo() {
        return false;
    }

    @Override
    public ResultNode loadAdByType(int adType, AdSession adContext) throws Exception {
        return null;
    }

    @Override
    public AdResponse requestAdSync(AdConfig adConfig) throws Exception {
        return null;
    }
}
