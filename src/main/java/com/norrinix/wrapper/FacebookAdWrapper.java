/*
 * Adapts the Audience Network SDK (com.facebook.ads) to the loader's ISDKWrapper contract for
 * banner, interstitial, native-rendered interstitial, native and rewarded video ads. doRequestAd
 * receives an AsyncAdRequester with the AdConfig. It fails the request when the package
 * com.facebook.katana was not found during initSdk, applies an optional test override, then
 * dispatches on the policy's runtime type to one request method. Each request method builds an SDK
 * ad object and attaches a listener that reports the load outcome back to the requester, turning
 * late results into timeout failures. On success it gives the policy listener a callback object
 * for later show and destroy calls, and it forwards clicks and impressions to trackClickEvent and
 * trackDisplayEvent with the config's AdSession. inflateAd binds a loaded native ad into a layout
 * described by a NativeViewBinder, and both native paths use it.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.internal.settings.AdInternalSettings;
import com.norrinix.common.Device;
import com.norrinix.common.utils.Logger;
import com.norrinix.loader.AdSize;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.R;
import com.norrinix.loader.listener.AdListener;
import com.norrinix.loader.listener.InterstitialAdListener;
import com.norrinix.loader.listener.InterstitialCallBackAbstract;
import com.norrinix.loader.listener.NativeAdCallBackAbstract;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.RewardeVideoCallBack;
import com.norrinix.loader.listener.RewardedVideoAdListener;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.BannerPolicy;
import com.norrinix.loader.policy.InterstitialPolicy;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.policy.RewardeVideoPolicy;
import ads.sdk.model.AdSession;
import app.util.WindowUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Facebook adapter
 */
public class FacebookAdWrapper extends ISDKWrapper {
    private static final String TAG2 = "FacebookAdWrapper_5.6.0";

    /**
     * Starts as true, so requests are not rejected before initSdk runs. initSdk then replaces it
     * with the result of the package lookup.
     */
    private boolean facebookInstalled = true;
    @Override
    public String getSdkName() {
        return "facebook";
    }

    /**
     * Probes for the SDK by instantiating its BuildConfig class. Throwable is caught rather than
     * Exception because a missing class surfaces as NoClassDefFoundError, which is an Error, so an
     * absent SDK yields false instead of crashing the caller.
     */
    public static boolean isSupportSDK() {
        try {
            new com.facebook.ads.BuildConfig();
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.info(TAG2,"isSupportSDK. exception: " + e.getMessage());
        }
        return false;
    }

    @Override
    public String getSdkVersion() {
        return "5.6.0";
    }

    @Override
    public void initSdk(Context context, Map<String, Object> map) {
        // The inherited context is stored first because the install check and every later ad
        // constructor in this class read it. initSdk must therefore run before any request.
        this.context = context;
        // Evaluated once at init, so installing or removing that package afterwards has no effect
        // until initSdk is called again.
        facebookInstalled = isAppInstalled(this.context, "com.facebook.katana");

        Logger.debug(TAG2,"init hasInstallFB : " + facebookInstalled);
        com.facebook.ads.AudienceNetworkAds.initialize(this.context);
    }

    @Override
    public void requestAdAsync(AdConfig adConfig, AdCallback adCallback) throws Exception {
        new AsyncAdRequester(adConfig, adCallback).request();
    }

    @Override
    public AdResponse requestAdSync(AdConfig adRequest) throws Exception {
        // Synchronous loading is not offered here, and callers always get null. Results only come
        // back through the asynchronous AdCallback path.
        return null;
    }

    /**
     * Returns false for a null or empty name without asking PackageManager. An unknown package
     * throws NameNotFoundException, which leaves info null and so also yields false.
     */
    private boolean isAppInstalled(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }

        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return info != null;
    }

    @Override
    public void doRequestAd(AsyncAdRequester asyncAdRequester, AdConfig config, AdCallback originalCallback) {
        AdRequestPolicy adRequestPolicy = config.getPolicy();

        // This check runs before the test override below, so even a test-environment request fails
        // when the package is missing.
        if (!facebookInstalled) {
            // 未安装Facebook，需要Facebook安装才能正常投放，统一按照广告填充失败处理
            asyncAdRequester.onAdLoadFailedCallback("REQUEST_IO_EXCEPTION", "0", "Facebook is not installed on the device");
            return;
        }

        // for test
        boolean isTestEnv = Device.getSystemPropertyBoolean("debug.reaper.facebook.test", false);
        // The override is driven by the system property debug.reaper.facebook.test, which defaults
        // to false. When it is set, the ad unit id on this config is replaced for the current
        // request, before dispatch reads it.
        if (isTestEnv) {
            String testId = "YOUR_PLACEMENT_ID";
            config.setAdUnitId(testId);
            Logger.debug(TAG2, "request facebook Ad in test environment, facebook position id is " + testId);

            // A test device is registered only when the SDK is not already in test mode. The
            // device hash is read from the SDK's own FBAdPrefs shared preferences under
            // deviceIdHash.
            if (!AdInternalSettings.isTestMode(context)) {
                String testDeviceId = context.getSharedPreferences("FBAdPrefs", Context.MODE_PRIVATE).getString("deviceIdHash", "");
                Logger.debug(TAG2, "AdInternalSettings is not test mode, add test device. deviceIdHash：" + testDeviceId);
                AdSettings.addTestDevice(testDeviceId);
            } else {
                Logger.debug(TAG2, "AdInternalSettings is test mode, not add test device");
            }
        }
        // end test
        if (adRequestPolicy instanceof BannerPolicy) {
            requestBannerAd(asyncAdRequester, config, (BannerPolicy)adRequestPolicy);
        } else  if (adRequestPolicy instanceof InterstitialPolicy) {
            // An interstitial is rendered from a native ad when either the sub type or the type
            // equals native_full_adv. For example, type interstitial with sub type native_full_adv
            // goes to requestNativeInterstitialAd. Everything else uses the SDK's own
            // InterstitialAd.
            if ("native_full_adv".equals(config.getAdSubType())
                    || "native_full_adv".equals(config.getAdType())) {
                requestNativeInterstitialAd(asyncAdRequester, config, (InterstitialPolicy)adRequestPolicy);
            } else {
                requestInterstitialAd(asyncAdRequester, config, (InterstitialPolicy)adRequestPolicy);
            }
        } else if (adRequestPolicy instanceof NativePolicy) {
            requestNativeAd(asyncAdRequester, config, (NativePolicy)adRequestPolicy);
        } else if (adRequestPolicy instanceof RewardeVideoPolicy) {
            requestRewardedVideoAd(asyncAdRequester, config, (RewardeVideoPolicy)adRequestPolicy);
        } else {
            asyncAdRequester.onNotSupportAdType();
        }
    }

    /**
     * The banner is placed into the policy's container when one is given. Otherwise the AdView
     * itself is handed to the policy listener. Load outcome is judged by elapsed time rather than
     * by the requester's hasResponse flag.
     */
    private void requestBannerAd(final AsyncAdRequester adRequester, final AdConfig config, BannerPolicy adRequestPolicy) {
        final ViewGroup container = adRequestPolicy.getAdContainer();
        final AdListener listener = adRequestPolicy.getListener();
        final AdSession session = config.getAdSession();
        final int adHeight = config.getAdHeight();
        final int adWidth = config.getAdWidth();
        final AdSize adSize = new AdSize(adWidth, adHeight);
        Logger.info(TAG2, "requestBannerAd AdType : " + config.getAdType() + " " + adSize);

        final AdView bannerView;
        // Only an exact 320x50 request maps to BANNER_HEIGHT_50. Any other size, for example
        // 300x250 or 728x90, is requested as RECTANGLE_HEIGHT_250.
        if (AdSize.BANNER_320_50.equals(adSize)) {
             bannerView = new AdView(context, config.getAdUnitId(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        } else {
            bannerView = new AdView(context, config.getAdUnitId(), com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
        }

        bannerView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(Ad adResponse) {
                // Elapsed time since the requester started. A request started at 1000 ms that
                // loads at 4000 ms gives 3000, and if that exceeds DEFAULT_TIMEOUT_MILLIS the load
                // is reported as failure code 100 instead of being shown.
                Long loadTime = System.currentTimeMillis() - adRequester.getRequestStartTime();
                Logger.debug(TAG2, "requestBannerAd, onAdLoaded, useTime = "+ loadTime);
                if (loadTime > DEFAULT_TIMEOUT_MILLIS) {
                    adRequester.onAdLoadFailedCallback("AD_LOAD_SUCCESS_TIMEOUT", "100", "ad request has expired");
                    return;
                }
                Logger.debug(TAG2, "onAdLoaded banner ad");
                if (adResponse == null) {
                    adRequester.onNoAd();
                    return;
                }
                if (bannerView != null) {
                    // The dismiss callback destroys the banner view when
                    // setDisplayListenerWithDismiss invokes onDismiss. It is attached only after a
                    // non-null load result.
                    setDisplayListenerWithDismiss(bannerView, session, new DismissCallback() {
                        @Override
                        public void onDismiss() {
                            bannerView.destroy();
                        }
                    });
                }

                // Any existing children are removed first, so the container holds only this
                // banner.
                if(container != null) {
                    container.removeAllViews();
                    container.addView(bannerView);
                }
                // With a container, the view is already attached and the listener receives null.
                // Without one, the listener receives the AdView to place itself.
                listener.onAdLoaded(container == null ? bannerView : null);
                // Success is reported to the requester only after the listener has been notified.
                adRequester.onAdLoadSuccessCallback();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.debug(TAG2, "requestBannerAd, onError");
                // Failure is reported before the view is destroyed. handleAdError decides between
                // the timeout code and the on-time code.
                handleAdError(adError, adRequester);

                if (bannerView != null) {
                    bannerView.destroy();
                    Logger.debug(TAG2, "onError destroy");
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Logger.debug(TAG2, "requestBannerAd, onAdClicked");
                listener.onAdClicked();
                // Clicks and impressions go to both the policy listener and the session tracking,
                // in that order.
                trackClickEvent(context, session);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Logger.debug(TAG2, "requestBannerAd, onLoggingImpression");
                listener.onAdImpression();
                trackDisplayEvent(context, session);
            }
        });

        // Loading is asynchronous. Every outcome arrives through the listener attached above.
        bannerView.loadAd();
    }

    /**
     * Wraps the SDK InterstitialAd. The policy listener gets an InterstitialCallBackAbstract whose
     * show and loaded checks go back to the same SDK object captured here.
     */
    private void requestInterstitialAd(final AsyncAdRequester adRequester, AdConfig config, InterstitialPolicy adRequestPolicy) {
        Logger.debug(TAG2, "requestInterstitialAd");
        final InterstitialAdListener listener = adRequestPolicy.getListener();
        final InterstitialAd interstitialAd = new InterstitialAd(context, config.getAdUnitId());
        final AdSession session = config.getAdSession();

        interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                Logger.debug(TAG2, "requestInterstitialAd, onInterstitialDismissed");
                listener.onAdClosed();
            }

            @Override
            public void onAdLoaded(Ad adResponse) {
                Logger.debug(TAG2, "requestInterstitialAd, onAdLoaded, useTime = "
                        + (System.currentTimeMillis() - adRequester.getRequestStartTime()));
                // A load that arrives after the requester already has a response is turned into
                // failure code 100. Otherwise a second result would be delivered for the same
                // request.
                if (adRequester.hasResponse) {
                    adRequester.onAdLoadFailedCallback("AD_LOAD_SUCCESS_TIMEOUT", "100", "ad request has expired");
                    return;
                }
                if (adResponse == null) {
                    adRequester.onNoAd();
                    return;
                }
                Logger.debug(TAG2,"Interstitial ad is loaded and ready to be displayed!");
                // Success is reported only when there is a policy listener to receive the show
                // callback. With no listener, the load counts as a render failure.
                if (null != listener) {
                    adRequester.onAdLoadSuccessCallback();
                    listener.onAdLoadedInterstitial(new InterstitialCallBackAbstract() {
                        @Override
                        public void destroyInterstitialAd() {
                            Logger.debug(TAG2, "requestInterstitialAd, onAdLoaded, destroyInterstitialAd");
                            if (null != interstitialAd) {
                                interstitialAd.destroy();
                            }
                        }

                        @Override
                        public boolean isInterstitialAdLoaded() {
                            Logger.debug(TAG2, "requestInterstitialAd, onAdLoaded, isInterstitialAdLoaded");
                            // Loaded means the SDK reports the ad loaded and not invalidated. An
                            // ad that has expired after loading therefore reports false.
                            return (null != interstitialAd && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated());
                        }

                        @Override
                        public void showInterstitialAd() {
                            showInterstitialAd(null);
                        }

                        @Override
                        public void showInterstitialAd(String appAdId) {
                            Logger.debug(TAG2, "requestInterstitialAd, onAdLoaded, showInterstitialAd appAdId = " + appAdId);
                            // The app ad id is written to the session even when the checks below
                            // skip the show. Passing null through the no-argument overload stores
                            // null.
                            session.setAppAdId(appAdId);
                            if (null != interstitialAd && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                                // Shown only when still loaded and not invalidated. Otherwise the
                                // call does nothing and reports nothing back.
                                interstitialAd.show();
                            }
                        }
                    });
                } else {
                    adRequester.onAdLoadFailedCallback("RENDER_AD_FAIL", "0", "InterstitialAdListener is null");
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.debug(TAG2, "requestInterstitialAd, onError");
                handleAdError(adError, adRequester);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Logger.debug(TAG2, "requestInterstitialAd, onAdClicked");
                listener.onAdClicked();
                trackClickEvent(context, session);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Logger.debug(TAG2, "requestInterstitialAd, onLoggingImpression");
                listener.onAdImpression();
                trackDisplayEvent(context, session);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Logger.debug(TAG2, "requestInterstitialAd, onInterstitialDisplayed");
                listener.onAdOpened();
                adRequester.onAdLoadSuccessCallback();
            }
        });

        interstitialAd.loadAd();
    }

    /**
     * The native ad is loaded on a dedicated thread, but the view is not inflated until the app
     * calls showNativeAd. Each show inflates a fresh layout from the binder.
     */
    private void requestNativeAd(final AsyncAdRequester adRequester, AdConfig config, NativePolicy adRequestPolicy) {
        Logger.debug(TAG2, "requestNativeAd");

        final NativeAdListener listener = adRequestPolicy.getListener();
        final String adUnitId = config.getAdUnitId();

        final NativeAd nativeAd = new NativeAd(context, adUnitId);
        final AdSession session = config.getAdSession();
        // Holds the load thread's Looper so the onError and onAdLoaded callbacks can stop that
        // thread's message loop once a result arrives.
        final AtomicReference<Looper> loadLooper = new AtomicReference<>();

        nativeAd.setAdListener(new com.facebook.ads.NativeAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                // The loop is quit before anything else, so the load thread ends whichever way the
                // request finishes.
                Looper looper = loadLooper.get();
                if (looper != null) looper.quit();

                Logger.debug(TAG2, "requestNativeAd, onError , errCode = " + adError.getErrorCode()
                        + " , errorMessage = " + adError.getErrorMessage());
                handleAdError(adError, adRequester);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Looper looper = loadLooper.get();
                if (looper != null) looper.quit();
                Logger.debug(TAG2, "requestNativeAd, onAdLoaded, useTime = "
                        + (System.currentTimeMillis() - adRequester.getRequestStartTime()));
                if (adRequester.hasResponse) {
                    adRequester.onAdLoadFailedCallback("AD_LOAD_SUCCESS_TIMEOUT", "100", "ad request has expired");
                    return;
                }
                if (ad == null) {
                    adRequester.onNoAd();
                    return;
                }
                Logger.debug(TAG2, "Native ad is loaded and ready to be displayed!");

                // Here success is reported before the listener receives the callback object,
                // unlike the banner path.
                adRequester.onAdLoadSuccessCallback();
                listener.onAdLoadedNative(new NativeAdCallBackAbstract() {
                    @Override
                    public boolean isNativeAdLoaded() {
                        boolean isLoad = null != nativeAd && nativeAd.isAdLoaded()
                                && !nativeAd.isAdInvalidated();
                        Logger.debug(TAG2, "requestNativeAd, onAdLoaded, isNativeAdLoaded, isLoad: " + isLoad);
                        return isLoad;
                    }

                    @Override
                    public void showNativeAd(ViewGroup container, NativeViewBinder viewBinder) {
                        showNativeAd(container, viewBinder, null);
                    }

                    @Override
                    public void showNativeAd(ViewGroup container, NativeViewBinder viewBinder, String appAdId) {
                        Logger.debug(TAG2, "onAdLoadedNative , showNativeAd appAdId = " + appAdId);
                        session.setAppAdId(appAdId);
                        // Inflation happens at show time, so each call builds a new view from the
                        // binder's layout. inflateAd returns null on any exception, which leaves
                        // the container untouched.
                        View adView = inflateAd(context, nativeAd, viewBinder);
                        if (null != adView) {
                            // Clears the container first, so repeated shows replace the previous
                            // ad view instead of stacking.
                            container.removeAllViews();
                            addView2(container, adView);
                        } else {
                            Logger.debug(TAG2, "requestNativeAd , onAdLoaded , adView is null");
                        }
                    }

                    @Override
                    public void destroyNativeAd() {
                        Logger.debug(TAG2, "requestInterstitialAd, onAdLoaded, destroyInterstitialAd");
                        if (null != nativeAd) {
                            nativeAd.destroy();
                        }
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                Logger.debug(TAG2, "requestNativeAd, onAdClicked");
                listener.onAdClicked();
                trackClickEvent(context, session);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Logger.debug(TAG2, "requestNativeAd, onLoggingImpression");
                listener.onAdImpression();
                trackDisplayEvent(context, session);
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                Logger.debug(TAG2, "requestNativeAd, onMediaDownloaded");
            }
        });

        // load on a thread with its own looper
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Gives the new thread a Looper so the load has a message loop on that thread.
                Looper.prepare();
                // The Looper is stored before loadAd starts, so it is already available when
                // either listener callback tries to quit it.
                loadLooper.set(Looper.myLooper());
                nativeAd.loadAd();
                // Blocks this thread until onError or onAdLoaded calls quit on the stored Looper.
                Looper.loop();
            }
        }.start();
    }

    /**
     * Inflates the binder's layout and fills each view it finds with the matching native ad field.
     * Views whose ids are absent are simply skipped. Any exception while binding is logged and
     * turned into a null return.
     */
    private View inflateAd(Context context, NativeAd nativeAd, NativeViewBinder viewBinder) {
        try {
            // Detaches the ad from any view it was registered with earlier, since
            // registerViewForInteraction at the end binds it to the new layout.
            nativeAd.unregisterView();
            View adView = LayoutInflater.from(context).inflate(
                    viewBinder.getLayoutId(), null, false);
            if (adView == null) {
                Logger.info(TAG2,"inflateAd adView is null");
                return null;
            }

            // The ad flag view is made visible only if it is a TextView. It gets the default
            // ad_flag string when empty, and when it has no background, the ad_flag_bg drawable
            // with a stroke in the text's default color.
            View adFlagView = adView.findViewById(viewBinder.getAdFlagId());
            if (adFlagView != null && adFlagView instanceof TextView) {
                adFlagView.setVisibility(View.VISIBLE);
                TextView adFlag = (TextView) adFlagView;
                if (TextUtils.isEmpty(adFlag.getText())) {
                    adFlag.setText(R.string.ad_flag);
                }
                if (adFlagView.getBackground() == null) {
                    Drawable bg = this.context.getResources().getDrawable(R.drawable.ad_flag_bg);
                    // The stroke is only applied when the drawable is a GradientDrawable. Other
                    // drawable types are used unmodified.
                    if (adFlag.getTextColors() != null && bg instanceof GradientDrawable) {
                        ((GradientDrawable)bg).setStroke(this.context.getResources().getDimensionPixelSize(R.dimen.ad_flag_bg_stroke_width), adFlag.getTextColors().getDefaultColor());
                    }
                    adFlagView.setBackground(bg);
                }
            }
            // The icon and image views are hidden. The ad's visual is shown through the SDK
            // MediaView added further down instead.
            View adIconView = adView.findViewById(viewBinder.getIconImageId());
            if (adIconView != null) {
                adIconView.setVisibility(View.GONE);
            }
            View imageView = adView.findViewById(viewBinder.getImageId());
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }

            // The lookup is assigned to ViewGroup. If the binder's id points at a non-ViewGroup,
            // the cast throws and the catch below makes the whole inflation return null.
            ViewGroup adChoicesContainer = adView.findViewById(viewBinder.getChoicesIconId());
            if (adChoicesContainer != null) {
                adChoicesContainer.setVisibility(View.VISIBLE);
                // Add the AdChoices view at index 0
                AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                adChoicesContainer.addView(adChoicesView, 0);
            }

            // Each lookup may return null when the layout lacks that id. Every use below is
            // guarded.
            View iconView = adView.findViewById(viewBinder.getIconId());
            TextView title = adView.findViewById(viewBinder.getTitleId());
            com.norrinix.loader.view.MediaView mediaView = adView.findViewById(viewBinder.getMediaId());
            TextView socialContext = adView.findViewById(viewBinder.getSocialContextId());
            TextView bodyText = adView.findViewById(viewBinder.getBodyId());
            final TextView sponsoredTextView = adView.findViewById(viewBinder.getTextId());
            final Button advertiserTextView = adView.findViewById(viewBinder.getCallToActionId());

            // Setting title
            String advertiserName = nativeAd.getAdvertiserName();
            // The title shows the advertiser name, and it is hidden rather than left blank when
            // the name is empty.
            if (title != null) {
                if (!TextUtils.isEmpty(advertiserName)) {
                    title.setVisibility(View.VISIBLE);
                    title.setText(advertiserName);
                } else {
                    title.setVisibility(View.GONE);
                }
            }

            // Setting body
            String sponsoredTranslation = nativeAd.getSponsoredTranslation();
            String adBodyText = nativeAd.getAdBodyText();
            // The sponsored view normally shows the sponsored translation. When the layout has no
            // body view and body text exists, it shows the body text instead. For example, a
            // layout with only a text id and body "Try it" displays "Try it" there.
            String body = sponsoredTranslation;
            if(bodyText == null && !TextUtils.isEmpty(adBodyText)) {
                body = adBodyText;
            }
            if (sponsoredTextView != null) {
                if (!TextUtils.isEmpty(body)) {
                    sponsoredTextView.setVisibility(View.VISIBLE);
                    sponsoredTextView.setText(body);
                } else {
                    sponsoredTextView.setVisibility(View.GONE);
                }
            }

            // The body view shows the ad body text and collapses when that text is empty.
            if (bodyText != null) {
                if (!TextUtils.isEmpty(adBodyText)) {
                    bodyText.setVisibility(View.VISIBLE);
                    bodyText.setText(adBodyText);
                } else {
                    bodyText.setVisibility(View.GONE);
                }
            }

            // Setting social context
            String adSocialContext = nativeAd.getAdSocialContext();
            if (socialContext != null) {
                if (!TextUtils.isEmpty(adSocialContext)) {
                    socialContext.setVisibility(View.VISIBLE);
                    socialContext.setText(adSocialContext);
                } else {
                    socialContext.setVisibility(View.GONE);
                }
            }

            // Setting the call to action.
            String adCallToAction = nativeAd.getAdCallToAction();
            if (advertiserTextView != null) {
                // INVISIBLE rather than GONE keeps the button's space in the layout when there is
                // no call to action. The text is set in both cases.
                advertiserTextView.setVisibility(
                        nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                advertiserTextView.setText(adCallToAction);
            }
            Logger.debug(TAG2, "inflateAd. native ad title: " + advertiserName + ", sponsoredTranslation: "
                    + sponsoredTranslation + ", adBodyText: " + adBodyText + ", adSocialContext: " + adSocialContext
                    + ", adCallToAction: " + adCallToAction);

            // Collects the views that become clickable for the ad. Only non-null views are added.
            List<View> views = new ArrayList<>();
            if (adFlagView != null) views.add(adFlagView);
            if (iconView != null) views.add(iconView);
            if (sponsoredTextView != null) views.add(sponsoredTextView);
            if (socialContext != null) views.add(socialContext);
            if (advertiserTextView != null) views.add(advertiserTextView);
            if (title != null) views.add(title);
            if (bodyText != null) views.add(bodyText);
            if (advertiserTextView != null) views.add(advertiserTextView);
            // The SDK MediaView is created only when the layout has the loader's MediaView
            // container. Otherwise null is passed as the media view when registering.
            com.facebook.ads.MediaView adCoverImage = null;
            if (mediaView != null) {
                adCoverImage = new com.facebook.ads.MediaView(context);
                mediaView.setVisibility(View.VISIBLE);
                mediaView.addView(adCoverImage);
                views.add(adCoverImage);
            }
            // Binds the ad to the root view, media view and clickable views. This is what lets the
            // SDK report clicks and impressions through the listener callbacks.
            nativeAd.registerViewForInteraction(adView, adCoverImage, views);
            return adView;
        } catch (Exception e) {
            // Any failure during inflation or binding ends here, and callers receive null.
            Logger.info(TAG2, "inflateAd Exception : " + e);
        }
        return null;
    }

    /**
     * Renders a loaded native ad into a fixed full-screen layout and shows it by adding that view
     * to the policy activity's window. The view is built at load time, so a rendering failure is
     * reported as a load failure.
     */
    private void requestNativeInterstitialAd(final AsyncAdRequester adRequester, final AdConfig config, InterstitialPolicy adRequestPolicy) {
        Logger.debug(TAG2, "requestNativeInterstitialAd");
        final InterstitialAdListener listener = adRequestPolicy.getListener();
        final Activity activity = adRequestPolicy.getActivity();
        String adUnitId = config.getAdUnitId();
        // Only when the app package is com.reaper.demo, every occurrence of reaper_ is removed
        // from the unit id. For example, reaper_123_456 becomes 123_456.
        if ("com.reaper.demo".equals(context.getPackageName()) && adUnitId.startsWith("reaper_")) {
            adUnitId = adUnitId.replace("reaper_", "");
        }
        final NativeAd nativeAd = new NativeAd(context, adUnitId);
        final AdSession session = config.getAdSession();

        nativeAd.setAdListener(new com.facebook.ads.NativeAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.debug(TAG2, "requestNativeInterstitialAd, onError");
                handleAdError(adError, adRequester);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Logger.debug(TAG2, "requestNativeInterstitialAd, onAdLoaded, useTime = "
                        + (System.currentTimeMillis() - adRequester.getRequestStartTime()));
                if (adRequester.hasResponse) {
                    adRequester.onAdLoadFailedCallback("AD_LOAD_SUCCESS_TIMEOUT", "100", "ad request has expired");
                    return;
                }
                if (ad == null) {
                    adRequester.onNoAd();
                    return;
                }
                Logger.debug(TAG2,"Native ad is loaded and ready to be displayed!");
                // The layout and the ids set here are fixed by this adapter. Ids not set on the
                // builder fall back to the builder's defaults.
                NativeViewBinder viewBinder = new NativeViewBinder.Builder(R.layout.reaper_native_interstitial_layout)
                        .setTitleId(R.id.native_ad_title)
                        .setTextId(R.id.native_ad_text)
                        .setMediaId(R.id.fb_native_ad_media)
                        .setImageId(R.id.native_ad_image)
                        .setChoicesIconId(R.id.ad_choices_container)
                        .setCallToActionId(R.id.native_ad_call_to_action)
                                .build();
                // Inflated once at load time. Later show calls reuse this same view.
                final View adView = inflateAd(context, nativeAd, viewBinder);
                if (null != adView) {
                    // The callback is handed to the listener before success is reported to the
                    // requester.
                    listener.onAdLoadedInterstitial(new InterstitialCallBackAbstract() {
                        @Override
                        public boolean isInterstitialAdLoaded() {
                            Logger.debug(TAG2, "requestNativeInterstitialAd, onAdLoaded, isInterstitialAdLoaded");
                            // Always true once this callback exists, because it is created only
                            // when adView is non-null.
                            return null != adView;
                        }

                        @Override
                        public void showInterstitialAd() {
                            showInterstitialAd(null);
                        }

                        @Override
                        public void showInterstitialAd(String appAdId) {
                            Logger.debug(TAG2, "requestNativeInterstitialAd, onAdLoaded, showInterstitialAd appAdId = " + appAdId);
                            session.setAppAdId(appAdId);
                            // The close button and the auto-dismiss timer are set up only when
                            // addToWindow reports that the view was added.
                            if (WindowUtils.addToWindow(activity, adView)) {
                                View closeBtn = adView.findViewById(R.id.close);
                                if (null != closeBtn) {
                                    closeBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            WindowUtils.removeFromWindow(activity, adView);
                                        }
                                    });
                                }
                                // showTime is in seconds. A value of 5 schedules removal after
                                // 5000 ms on the inherited handler, while zero or a negative value
                                // leaves the view until closed or destroyed.
                                long showTime = config.getShowTime();
                                Logger.info(TAG2, "showTime = " + showTime);
                                if (showTime > 0) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            WindowUtils.removeFromWindow(activity, adView);
                                        }
                                    }, showTime * 1000L);
                                }
                            }
                        }

                        @Override
                        public void destroyInterstitialAd() {
                            Logger.debug(TAG2, "requestNativeInterstitialAd, onAdLoaded, destroyInterstitialAd");
                            WindowUtils.removeFromWindow(activity, adView);
                        }
                    });
                    adRequester.onAdLoadSuccessCallback();
                } else {
                    // A null view from inflateAd fails the request as RENDER_AD_FAIL, and the
                    // listener is never called.
                    adRequester.onAdLoadFailedCallback("RENDER_AD_FAIL", "0", "inflateAd adView is null");
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Logger.debug(TAG2, "requestNativeInterstitialAd, onAdClicked");
                listener.onAdClicked();
                trackClickEvent(context, session);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Logger.debug(TAG2, "requestNativeInterstitialAd, onLoggingImpression");
                listener.onAdImpression();
                trackDisplayEvent(context, session);
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                Logger.debug(TAG2, "requestNativeInterstitialAd, onMediaDownloaded");
            }
        });

        nativeAd.loadAd();
    }

    /**
     * Wraps the SDK RewardedVideoAd. The listener receives a RewardeVideoCallBack that checks,
     * shows and destroys that same instance, and close and completion events are forwarded to the
     * policy listener.
     */
    private void requestRewardedVideoAd(final AsyncAdRequester adRequester, AdConfig config, RewardeVideoPolicy adRequestPolicy) {
        Logger.debug(TAG2, "requestRewardedVideoAd");
        final RewardedVideoAdListener listener = adRequestPolicy.getListener();
        final String placementId = config.getAdUnitId();
        final RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(context, placementId);
        final AdSession session = config.getAdSession();

        rewardedVideoAd.setAdListener(new com.facebook.ads.RewardedVideoAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.debug(TAG2, "requestRewardedVideoAd, onError");
                handleAdError(adError, adRequester);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Logger.debug(TAG2, "requestRewardedVideoAd, onAdLoaded, useTime = "
                        + (System.currentTimeMillis() - adRequester.getRequestStartTime()));
                // As with the other formats, a load that comes after the requester already has a
                // response becomes failure code 100.
                if (adRequester.hasResponse) {
                    adRequester.onAdLoadFailedCallback("AD_LOAD_SUCCESS_TIMEOUT", "100", "ad request has expired");
                    return;
                }
                if (ad == null) {
                    adRequester.onNoAd();
                    return;
                }
                // Success is reported before the listener receives the callback object.
                adRequester.onAdLoadSuccessCallback();
                listener.onRewardedVideoAdLoaded(new RewardeVideoCallBack() {
                    @Override
                    public boolean isRewardedVideoAdLoaded() {
                        Logger.debug(TAG2, "requestRewardedVideoAd, onAdLoaded, isRewardedVideoAdLoaded");
                        return null != rewardedVideoAd && rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated();
                    }

                    @Override
                    public void showRewardedVideoAd() {
                        Logger.debug(TAG2, "requestRewardedVideoAd, onAdLoaded, showRewardedVideoAd");
                        // Shown only while loaded and not invalidated. Otherwise the call is
                        // ignored.
                        if (null != rewardedVideoAd && rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated()) {
                            rewardedVideoAd.show();
                        }
                    }

                    @Override
                    public void onResume() {
                        Logger.debug(TAG2, "requestRewardedVideoAd, onAdLoaded, onResume");
                    }

                    @Override
                    public void onPause() {
                        Logger.debug(TAG2, "requestRewardedVideoAd, onAdLoaded, onPause");
                    }

                    @Override
                    public void onDestroy() {
                        Logger.debug(TAG2, "requestRewardedVideoAd, onAdLoaded, onDestroy");
                        // Destroys the captured SDK instance. Its loaded check reads that same
                        // instance afterwards.
                        if (null != rewardedVideoAd) {
                            rewardedVideoAd.destroy();
                        }
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                Logger.debug(TAG2, "requestRewardedVideoAd, onAdClicked");
                listener.onAdClicked();
                trackClickEvent(context, session);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Logger.debug(TAG2, "requestRewardedVideoAd, onLoggingImpression");
                listener.onAdImpression();
                trackDisplayEvent(context, session);
            }

            @Override
            public void onRewardedVideoClosed() {
                Logger.debug(TAG2, "requestRewardedVideoAd, onRewardedVideoClosed");
                listener.onAdClosed();
            }

            @Override
            public void onRewardedVideoCompleted() {
                Logger.debug(TAG2, "requestRewardedVideoAd, onRewardedVideoCompleted");
                // Completion is forwarded separately from close, so the listener can tell a
                // finished video from one closed early.
                listener.onRewardedVideoCompleted();
            }
        });

        rewardedVideoAd.loadAd();
    }

    /**
     * Used by every format's onError. If the requester already has a response, the error is
     * reported as timeout code 101. Otherwise it is reported as an on-time failure carrying the
     * SDK's code and message.
     */
    private void handleAdError(AdError adError, AsyncAdRequester adRequester) {
        if (adRequester.hasResponse) {
            adRequester.onAdLoadFailedCallback("AD_LOAD_FAILED_TIMEOUT", "101", "ad request has expired");
            return;
        }

        if (adError != null) {
            adRequester.onAdLoadFailedCallback("AD_LOAD_FAILED_ON_TIME", adError.getErrorCode(), adError.getErrorMessage());
        } else {
            // Without an AdError, a fixed text fills both the code and the message, so the failure
            // is still reported.
            adRequester.onAdLoadFailedCallback("AD_LOAD_FAILED_ON_TIME", "adError is null", "adError is null");
        }
    }

    @Override
    public ResultNode loadAdByType(int type, AdSession session) throws Exception {
        return null;
    }

    @Override
    public void loadAd(AdSession adSession, KeyValueStore store) throws Exception {

    }

    @Override
    public void preloadAd(AdSession adSession, KeyValueStore store) throws Exception {

    }

    @Override
    public boolean isSupportBanner() {
        // These capability flags are constants, and all three return false.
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
}
