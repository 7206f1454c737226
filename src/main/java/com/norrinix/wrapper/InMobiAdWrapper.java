/*
 * Connects the loader's ad requests to the InMobi SDK for banner, native, full-screen native,
 * interstitial and rewarded-video formats. requestAdAsync wraps a request in an AsyncAdRequester,
 * and doRequestAd picks a request method by the policy's class. Each method parses the unit id as
 * a long, builds the SDK object with an event listener and calls load. Results return through the
 * requester, and a success arriving after the requester already has a response is reported as a
 * failure. Native and banner objects stay in maps until their load result or a timeout removes
 * them, and clickIntercepted is shared by view click handlers and SDK click callbacks.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrinix.common.Device;
import com.norrinix.common.GdprConsent;
import com.norrinix.common.utils.DisplayUtils;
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
import com.norrinix.loader.view.MediaView;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import ads.sdk.model.AdSession;
import app.util.WindowUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InMobiAdWrapper extends ISDKWrapper{
    /**
     * Returned by getSdkVersion and appended to the log tag, so every log line from this wrapper
     * carries the version string.
     */
    private String sdkVersion = "9.0.1";
    final String logTag = "InMobiAdWrapper" + sdkVersion;
    /**
     * Holds each native ad from the moment load is called until its load result or a timeout,
     * keyed by request id followed by the requester's start time; for example, id "r1" with start
     * time 5000 gives key "r15000". Access is guarded by synchronizing on the map itself.
     */
    HashMap<String,InMobiNative> nativeAds = new HashMap<>();
    /**
     * Only the most recent object of each of these three kinds is referenced, because each new
     * request assigns a fresh instance here; they are not placed in the maps, so timeouts do not
     * touch them.
     */
    InMobiNative nativeInterstitialAd = null;
    InMobiInterstitial interstitialAd = null;
    InMobiInterstitial rewardedVideoAd = null;
    /**
     * Same keying and locking rule as nativeAds, but for banners; entries are removed by the
     * banner's load callbacks or by handleLoadTimeout.
     */
    HashMap<String, InMobiBanner> bannerAds = new HashMap<>();
    /**
     * Set to true by a native view's own click listener just before it asks the SDK to report the
     * click, so that the SDK's onAdClicked skips a second listener notification; every SDK
     * onAdClicked resets it to false. One flag serves every native and full-screen native ad of
     * this wrapper.
     */
    boolean clickIntercepted = false;
    /**
     * Type codes understood only by removeHash; any other value makes removeHash do nothing.
     */
    private static final int TYPE_NATIVE = 1;
    private static final int TYPE_BANNER = 2;

    @Override
    public String getSdkName() {
        return "inmobi";
    }

    @Override
    public String getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public void preloadAd(AdSession adSession, KeyValueStore cache) throws Exception {
    }

    @Override
    public void loadAd(AdSession adSession, KeyValueStore cache) throws Exception {

    }

    @Override
    protected void handleLoadTimeout(AsyncAdRequester requester) {
        super.handleLoadTimeout(requester);
        AdConfig adRequest = requester.getAdRequest();
        if (adRequest != null) {
            AdRequestPolicy adRequestPolicy = adRequest.getPolicy();
            // The key must be built exactly as in requestBannerAd and requestNativeAd, request id
            // then start time, or the remove finds nothing.
            String key = adRequest.getRequestId() + requester.getRequestStartTime();
            if (adRequestPolicy instanceof NativePolicy) {
                removeHash(key, TYPE_NATIVE);
            } else if (adRequestPolicy instanceof BannerPolicy) {
                removeHash(key, TYPE_BANNER);
            }
        }
    }

    @Override
    public void initSdk(final Context context , Map<String, Object> config) {
        // The context is stored synchronously, before the posted work runs, so the request
        // methods, which read this field, can use it even while SDK init is still queued.
        this.context = context;
        // If no handler exists, the SDK is never initialized by this method.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Consent data passed to InMobiSdk.init: the availability flag comes from
                    // GdprConsent for this context, and "gdpr" is always "1". A JSONException is
                    // only printed, and init still runs with whatever keys were put.
                    JSONObject consent = new JSONObject();

                    try {
                        consent.put("gdpr_consent_available", GdprConsent.isConsent(InMobiAdWrapper.this.context));
                        consent.put("gdpr", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    InMobiSdk.init(InMobiAdWrapper.this.context, "YOUR_INMOBI_ACCOUNT_ID", consent);
                    // Debug builds get the SDK's full debug logging; otherwise only errors are
                    // logged.
                    if (Device.isDebugMode()) {
                        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
                    } else {
                        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.ERROR);
                    }
                }
            });
        }
    }

    @Override
    public AdResponse requestAdSync(AdConfig adRequest) throws Exception {
        // The synchronous path yields no response; requests are served only through
        // requestAdAsync.
        return null;
    }

    @Override
    public ResultNode loadAdByType(int adType, AdSession session) throws Exception {
        return null;
    }

    @Override
    public void requestAdAsync(AdConfig adRequest, AdCallback callback) throws Exception {
        // The result is not returned here; it arrives through the callback given to the
        // AsyncAdRequester.
        new AsyncAdRequester(adRequest, callback).request();
        return;
    }

    @Override
    public void doRequestAd(final AsyncAdRequester requester,
                            final AdConfig adRequest, final AdCallback callback) {
        // Dispatch is by the policy's runtime class, checked in this order; a policy matching none
        // of the four classes makes the requester report the type as unsupported.
        AdRequestPolicy adRequestPolicy = adRequest.getPolicy();
        if (adRequestPolicy instanceof BannerPolicy) {
            requestBannerAd(requester, adRequest, (BannerPolicy) adRequestPolicy);
        } else if (adRequestPolicy instanceof InterstitialPolicy) {
            //全屏原生广告按本地原生模版处理
            if("native_full_adv".equals(adRequest.getAdSubType()) || "native_full_adv".equals(adRequest.getAdType())){
                requestNativeInterstitialAd(requester,adRequest, (InterstitialPolicy) adRequestPolicy);
            }else {
                requestInterstitialAd(requester,adRequest, (InterstitialPolicy) adRequestPolicy);
            }
        } else if (adRequestPolicy instanceof NativePolicy) {
            requestNativeAd(requester,adRequest, (NativePolicy) adRequestPolicy);
        } else if (adRequestPolicy instanceof RewardeVideoPolicy) {
            requestRewardedVideoAd(requester,adRequest, (RewardeVideoPolicy) adRequestPolicy);
        } else {
            requester.onNotSupportAdType();
        }
    }

    /**
     * Locks only the map for the given type. Removing a key that is absent is a no-op, so both the
     * load callbacks and handleLoadTimeout may call this for the same request.
     */
    public void removeHash(String key, int type) {
        Logger.debug(logTag, "removeHash key is " + key + ", adType is " + type);
        if (type == TYPE_NATIVE) {
            synchronized (nativeAds) {
                nativeAds.remove(key);
            }
        } else if (type == TYPE_BANNER) {
            synchronized (bannerAds) {
                bannerAds.remove(key);
            }
        }
    }

    private void requestNativeInterstitialAd(final AsyncAdRequester requester, final AdConfig adRequest, InterstitialPolicy policy) {
        // The activity from the policy is the window host for the full-screen view when it is
        // shown and removed.
        final InterstitialAdListener listener = policy.getListener();
        final Activity activity = policy.getActivity();
        String adidStr = adRequest.getAdUnitId();

        // Only when the host app's package name equals the demo package and the id starts with the
        // prefix is that prefix removed; for example "reaper_123" becomes "123". replace removes
        // every occurrence, not just the leading one.
        if ("com.reaper.demo".equals(context.getPackageName())
                && adidStr.startsWith("reaper_")) {
            adidStr = adidStr.replace("reaper_", "");
        }
        // The SDK constructor takes the placement id as a long. An id that does not parse ends
        // this request here, and it is logged and reported to the requester as no ad.
        long adid = -1;
        try {
            adid = Long.parseLong(adidStr);
        } catch (Exception e) {
            Logger.error(logTag, "adid parseLong Exception:" + e);
            requester.onNoAd();
            return;
        }
        // The session is captured for the display and click tracking calls and to record the app
        // ad id when shown.
        final AdSession session = adRequest.getAdSession();
        Logger.debug(logTag, "requestNativeInterstitialAd  adid is " + adidStr);
        // Overwrites the previous reference in the field; the listener below works only on the
        // InMobiNative passed to each callback and on the request's own captured objects.
        nativeInterstitialAd = new InMobiNative(
                context,
                adid,
                new NativeAdEventListener() {
                    @Override
                    public void onAdLoadSucceeded(final InMobiNative imn) {

                        // Load time in milliseconds since the requester started, logged only.
                        Long timePassed = System.currentTimeMillis() - requester.getRequestStartTime();
                        Logger.debug(logTag, "requestNativeInterstitialAd, onAdLoadSucceeded, useTime = " + timePassed);

                        // A success that arrives after the requester already has a response is
                        // turned into a failure with code "100", and the ad is never inflated or
                        // handed to the listener.
                        if (requester.hasResponse) {
                            requester.onAdLoadFailedCallback(
                                    "AD_LOAD_SUCCESS_TIMEOUT", "100",
                                    "ad request has expired");
                            return;
                        }

                        if (imn == null) {
                            requester.onNoAd();
                            return;
                        }
                        // The full-screen native uses this fixed layout and view ids rather than a
                        // binder supplied by the caller.
                        NativeViewBinder binder = new NativeViewBinder
                                .Builder(R.layout.reaper_native_interstitial_layout)
                                .setTitleId(R.id.native_ad_title)
                                .setTextId(R.id.native_ad_text)
                                .setMediaId(R.id.native_ad_media)
                                .setImageId(R.id.native_ad_image)
                                .setCallToActionId(R.id.native_ad_call_to_action)
                                .build();
                        // The view is inflated once at load time, so every later show, close and
                        // destroy works on this same view instance.
                        final View adView = inflateAd(context, imn, binder);
                        if (adView != null) {
                            //bind view
                            adView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (imn != null) {
                                        listener.onAdClicked();
                                        clickIntercepted = true;
                                        Logger.debug(logTag, "Native ad clicked!");
                                        imn.reportAdClickAndOpenLandingPage();
                                    }
                                }
                            });
                            // The requester learns of success before the listener receives the
                            // callback object used to show the ad.
                            requester.onAdLoadSuccessCallback();
                            listener.onAdLoadedInterstitial(new InterstitialCallBackAbstract() {
                                @Override
                                public boolean isInterstitialAdLoaded() {
                                    Logger.debug(logTag, "requestNativeInterstitialAd, onAdLoadSucceeded, isInterstitialAdLoaded");
                                    // Always true for this callback, since it is only built when
                                    // adView was non-null.
                                    return adView != null;
                                }

                                @Override
                                public void destroyInterstitialAd() {
                                    Logger.debug(logTag, "requestNativeInterstitialAd, onAdLoadSucceeded, destroyInterstitialAd");
                                    // Destroying only takes the view out of the activity's window.
                                    WindowUtils.removeFromWindow(activity, adView);
                                }

                                @Override
                                public void showInterstitialAd() {
                                    // The no-argument form shows with a null app ad id.
                                    showInterstitialAd(null);
                                }

                                @Override
                                public void showInterstitialAd(String appAdId) {
                                    Logger.debug(logTag, "requestNativeInterstitialAd, onAdLoadSucceeded, showInterstitialAd");
                                    // The app ad id is stored on the session before the view is
                                    // added, so any tracking that follows sees it.
                                    session.setAppAdId(appAdId);
                                    // The close button and the auto-close timer are wired only
                                    // when the view was actually added to the window.
                                    boolean added = WindowUtils.addToWindow(activity, adView);
                                    if (added) {
                                        View close = adView.findViewById(R.id.close);
                                        if (close != null) {
                                            close.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    WindowUtils.removeFromWindow(activity, adView);
                                                }
                                            });
                                        }
                                        // showTime is in seconds and is multiplied by 1000 for the
                                        // delay; for example 5 removes the view after 5000 ms.
                                        // With 0 or a negative value no timer is posted, and the
                                        // view stays until the close button or
                                        // destroyInterstitialAd removes it.
                                        long showTime = adRequest.getShowTime();
                                        Logger.error(logTag, "showTime = " + showTime);
                                        if (showTime > 0) {
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    WindowUtils.removeFromWindow(activity, adView);
                                                }
                                            }, showTime * 1000);
                                        }
                                    }
                                }
                            });
                        } else {
                            // Inflation failure, including any exception caught inside inflateAd,
                            // is reported as a render failure with code "0".
                            requester.onAdLoadFailedCallback(
                                    "RENDER_AD_FAIL", "0", "inflateAd adView is null");
                        }
                    }

                    @Override
                    public void onAdLoadFailed(InMobiNative imn, InMobiAdRequestStatus status) {
                        Logger.debug(logTag, "requestNativeInterstitialAd, onAdLoadFailed");
                        handleLoadFailure(status, requester);
                    }

                    @Override
                    public void onAdImpressed(InMobiNative imn) {
                        Logger.debug(logTag, "requestNativeInterstitialAd, onAdImpressed");
                        // Each impression reaches the listener and is tracked for the session.
                        listener.onAdImpression();
                        trackDisplayEvent(context, session);
                    }

                    @Override
                    public void onAdClicked(InMobiNative imn) {
                        Logger.debug(logTag, "requestNativeInterstitialAd, onAdClicked");
                        // Example: a tap on the view sets the flag, so this callback skips the
                        // listener, clears the flag and only tracks; a click the SDK reports while
                        // the flag is false reaches the listener. The click is tracked in both
                        // cases.
                        if (!clickIntercepted) {
                            Logger.debug(logTag, "Native ad clicked2!");
                            listener.onAdClicked();
                        }
                        clickIntercepted = false;
                        trackClickEvent(context, session);
                    }

                    @Override
                    public void onRequestPayloadCreated(byte[] bytes) {
                        Logger.debug(logTag, "requestNativeInterstitialAd, onRequestPayloadCreated");
                    }

                    @Override
                    public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
                        Logger.debug(logTag, "requestNativeInterstitialAd, onRequestPayloadCreationFailed");
                    }

                    @Override
                    public void onAdStatusChanged(InMobiNative imn) {
                        Logger.debug(logTag, "requestNativeInterstitialAd, onAdStatusChanged");
                    }

                    @Override
                    public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
                        Logger.debug(logTag, "requestNativeInterstitialAd, onAdFullScreenDismissed");
                    }

                    @Override
                    public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
                        Logger.debug(logTag, "requestNativeInterstitialAd, onUserWillLeaveApplication");
                    }

                    @Override
                    public void onAdFullScreenDisplayed(InMobiNative imn) {
                        Logger.debug(logTag, "requestNativeInterstitialAd, onAdFullScreenDisplayed");
                    }

                    @Override
                    public void onAdFullScreenWillDisplay(InMobiNative imn) {
                        Logger.debug(logTag, "requestNativeInterstitialAd, onAdFullScreenWillDisplay");
                    }

                });
        // Loading starts here; every result arrives later through the listener above.
        nativeInterstitialAd.load();
    }

    private void requestBannerAd(final AsyncAdRequester requester,final AdConfig adRequest, BannerPolicy policy) {
        final ViewGroup adContainer = policy.getAdContainer();
        final AdListener listener = policy.getListener();

        // Width and height from the request are in dp and are converted to pixels when the layout
        // params are built below.
        int height = adRequest.getAdHeight();
        int width = adRequest.getAdWidth();
        final AdSize adSize = new AdSize(width, height);
        Logger.error(logTag, "requestBannerAd AdType : " + adRequest.getAdType() + " " + adSize);
        Logger.debug(logTag, "requestBannerAd adId is " + adRequest.getAdUnitId());
        // Unlike the full-screen native path, no prefix is stripped from the unit id before
        // parsing.
        long adId = -1;
        try {
            adId = Long.parseLong(adRequest.getAdUnitId());
        } catch (Exception e) {
            Logger.error(logTag, "requestBannerAd adid parseLong Exception:" + e);
            requester.onNoAd();
            return;
        }
        final AdSession session = adRequest.getAdSession();
        // The listener is attached before load is called, so no callback can be missed.
        final InMobiBanner imb = new InMobiBanner(context, adId);
        // Same key formula that handleLoadTimeout uses to find this banner.
        final String adKey = adRequest.getRequestId() + requester.getRequestStartTime();
        imb.setListener(new BannerAdEventListener() {
            @Override
            public void onAdLoadSucceeded(final InMobiBanner imb) {

                Long timePassed = System.currentTimeMillis() - requester.getRequestStartTime();
                Logger.debug(logTag, "requestBannerAd, onAdLoadSucceeded, useTime = " + timePassed);

                // A late success is reported as a failure with code "100", and the banner is
                // neither shown nor passed to the listener.
                if (requester.hasResponse) {
                    requester.onAdLoadFailedCallback(
                            "AD_LOAD_SUCCESS_TIMEOUT", "100",
                            "ad request has expired");
                    return;
                }

                Logger.debug(logTag, "requestBannerAd, onAdLoadSucceeded");
                // Here imb is the callback's parameter, which shadows the banner created in the
                // enclosing method.
                if (imb == null) {
                    requester.onNoAd();
                    return;
                } else {
                    // The dismiss callback destroys this banner, so any later use of it must not
                    // assume it is still live.
                    setDisplayListenerWithDismiss(imb, session, new DismissCallback() {
                        @Override
                        public void onDismiss() {
                            imb.destroy();
                        }
                    });

                    // With a container, the banner replaces all its children and the listener gets
                    // null; without one, the listener receives the banner view to place itself.
                    if (adContainer != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(imb);
                    }
                    listener.onAdLoaded(adContainer == null ? imb : null);
                    requester.onAdLoadSuccessCallback();
                }
                // After handling the load, the map no longer needs to keep the banner reachable.
                removeHash(adKey, TYPE_BANNER);
            }


            @Override
            public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus status) {
                Logger.debug(logTag, "requestBannerAd, onAdLoadFailed");
                handleLoadFailure(status, requester);
                // A failed load also drops the stored banner, after the failure has been reported.
                removeHash(adKey, TYPE_BANNER);
            }

            @Override
            public void onAdDisplayed(InMobiBanner imb) {
                // Each of these three events calls the SDK's base implementation before doing its
                // own work.
                super.onAdDisplayed(imb);
                Logger.debug(logTag, "requestBannerAd, onAdDisplayed");
                trackDisplayEvent(context, session);
            }

            @Override
            public void onAdDismissed(InMobiBanner imb) {
                super.onAdDismissed(imb);
                Logger.debug(logTag, "requestBannerAd, onAdDismissed");
                // Banner dismissal is reported to the listener as the ad closing.
                listener.onAdClosed();
            }

            @Override
            public void onUserLeftApplication(InMobiBanner imb) {
                super.onUserLeftApplication(imb);
                Logger.debug(logTag, "requestBannerAd, onUserLeftApplication");
                listener.onAdLeftApplication();
            }

            @Override
            public void onAdClicked(InMobiBanner imb, Map<Object, Object> interactionParams) {
                Logger.debug(logTag, "requestBannerAd, onAdClicked");
                listener.onAdClicked();
                trackClickEvent(context, session);
            }

            @Override
            public void onRewardsUnlocked(InMobiBanner imb, Map<Object, Object> rewards) {
                Logger.debug(logTag, "requestBannerAd, onRewardsUnlocked");
            }

            @Override
            public void onRequestPayloadCreated(byte[] bytes) {
                Logger.debug(logTag, "requestBannerAd, onRequestPayloadCreated");
            }

            @Override
            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus status) {
                Logger.debug(logTag, "requestBannerAd, onRequestPayloadCreationFailed");
            }

        });

        // The size is converted from dp to pixels for the layout params; the bottom and
        // horizontal-centre rules only apply when the banner's parent is a RelativeLayout.
        RelativeLayout.LayoutParams brl = new RelativeLayout.LayoutParams(
                DisplayUtils.dipToPx(context, adSize.getWidth()),
                DisplayUtils.dipToPx(context, adSize.getHeight()));
        brl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        brl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imb.setLayoutParams(brl);
        // Animation is turned off for the banner.
        imb.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
        imb.load();
        // The banner is stored only after load has been called, under the map's own lock.
        synchronized (bannerAds) {
            bannerAds.put(adKey, imb);
        }
    }

    /**
     * Both outcomes report a failure. If the requester already has a response the code is "101";
     * otherwise the code is the name of the SDK status code constant and the message is the status
     * message.
     */
    private void handleLoadFailure(InMobiAdRequestStatus status, AsyncAdRequester requester) {
        if (requester.hasResponse) {
            requester.onAdLoadFailedCallback(
                    "AD_LOAD_FAILED_TIMEOUT", "101",
                    "ad request has expired");
        } else {
            requester.onAdLoadFailedCallback(
                    "AD_LOAD_FAILED_ON_TIME",
                    String.valueOf(status.getStatusCode().name()),
                    status.getMessage());
        }
    }

    private void requestInterstitialAd(final AsyncAdRequester requester,
                                       final AdConfig adRequest, InterstitialPolicy policy) {
        final InterstitialAdListener listener = policy.getListener();
        // Unit id is parsed as a long; on failure the requester gets no ad and nothing is created.
        String adIdStr = adRequest.getAdUnitId();
        Logger.debug(logTag, "requestInterstitialAd adId: " + adRequest.getAdUnitId());
        long adId = -1;

        try {
            adId = Long.parseLong(adIdStr);
        } catch (Exception e) {
            Logger.error(logTag, "requestInterstitialAd adid parseLong Exception:" + e);
            requester.onNoAd();
            return;
        }


        Logger.debug(logTag, "requestInterstitialAd " + Thread.currentThread());

        final AdSession session = adRequest.getAdSession();
        // Overwrites the previous interstitial reference; the callback object below captures the
        // instance passed to onAdLoadSucceeded instead.
        interstitialAd = new InMobiInterstitial(context, adId, new InterstitialAdEventListener() {
            @Override
            public void onAdLoadSucceeded(final InMobiInterstitial inMobiInterstitial) {

                Long timePassed = System.currentTimeMillis() - requester.getRequestStartTime();
                Logger.debug(logTag, "requestInterstitialAd, onAdLoadSucceeded, useTime = " + timePassed);

                // A success after the requester already has a response is reported as a failure
                // with code "100".
                if (requester.hasResponse) {
                    requester.onAdLoadFailedCallback(
                            "AD_LOAD_SUCCESS_TIMEOUT", "100",
                            "ad request has expired");
                    return;
                }

                if (inMobiInterstitial == null) {
                    requester.onNoAd();
                } else if (inMobiInterstitial != null && inMobiInterstitial.isReady()){
                    Logger.debug(logTag, "requestInterstitialAd, onAdLoadSucceeded, isReady is true");
                    requester.onAdLoadSuccessCallback();
                    listener.onAdLoadedInterstitial(new InterstitialCallBackAbstract(){
                        @Override
                        public boolean isInterstitialAdLoaded() {
                            Logger.debug(logTag, "requestInterstitialAd, onAdLoadSucceeded, isInterstitialAdLoaded");
                            // Readiness is checked at each call, not cached from load time.
                            return inMobiInterstitial != null && inMobiInterstitial.isReady();
                        }

                        @Override
                        public void showInterstitialAd() {
                            showInterstitialAd(null);
                        }

                        @Override
                        public void showInterstitialAd(String appAdId) {
                            Logger.debug(logTag, "requestInterstitialAd, onAdLoadSucceeded, showInterstitialAd appAdId = "
                                    + appAdId);
                            session.setAppAdId(appAdId);
                            // If the interstitial is no longer ready, this call only records the
                            // app ad id and shows nothing.
                            if (inMobiInterstitial != null && inMobiInterstitial.isReady()) {
                                inMobiInterstitial.show();
                            }
                        }

                        @Override
                        public void destroyInterstitialAd() {
                            // Destroying only logs; nothing is released here.
                            Logger.debug(logTag, "requestInterstitialAd, onAdLoadSucceeded, destroyInterstitialAd");
                        }
                    });
                }
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus status) {
                Logger.debug(logTag, "requestInterstitialAd, onAdLoadFailed");
                handleLoadFailure(status, requester);
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
                Logger.debug(logTag, "requestInterstitialAd onAdDisplayed ");
                // The listener is checked for null in these callbacks, unlike in the other
                // formats.
                if (listener != null) {
                    listener.onAdImpression();
                }
                trackDisplayEvent(context, session);
            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                Logger.debug(logTag, "requestInterstitialAd onAdDisplayFailed ");
            }

            @Override
            public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
                Logger.debug(logTag, "requestInterstitialAd onAdWillDisplay ");
            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                Logger.debug(logTag, "requestInterstitialAd onAdDismissed");
                if (listener != null) {
                    listener.onAdClosed();
                }
            }


            @Override
            public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                Logger.debug(logTag, "requestInterstitialAd onAdClicked ");
                if (listener != null) {
                    listener.onAdClicked();
                }
                trackClickEvent(context, session);
            }

            @Override
            public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                Logger.debug(logTag, "requestInterstitialAd onRewardsUnlocked ");
            }

            @Override
            public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                Logger.debug(logTag, "requestInterstitialAd onUserLeftApplication");
                if (listener != null) {
                    listener.onAdLeftApplication();
                }
            }

            @Override
            public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
                Logger.debug(logTag, "requestInterstitialAd onAdReceived ");
            }

            @Override
            public void onRequestPayloadCreated(byte[] bytes) {
                Logger.debug(logTag, "requestInterstitialAd onRequestPayloadCreated ");
            }

            @Override
            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
                Logger.debug(logTag, "requestInterstitialAd onRequestPayloadCreationFailed ");
            }
        });
        // Starts the load; results come through the listener above.
        interstitialAd.load();

    }

    private void requestNativeAd(final AsyncAdRequester requester,final AdConfig adRequest, NativePolicy policy) {
        final NativeAdListener listener = policy.getListener();
        String adidStr = adRequest.getAdUnitId();
        long adid = -1;
        try {
            adid = Long.parseLong(adidStr);
        } catch (Exception e) {
            Logger.error(logTag, "adid parseLong Exception:" + e);
            requester.onNoAd();
            return;
        }
        final AdSession session = adRequest.getAdSession();
        Logger.debug(logTag, "requestNativeAd  adid is " + adid);
        // Same key formula that handleLoadTimeout uses to find this native ad.
        final String adKey = adRequest.getRequestId() + requester.getRequestStartTime();
        final InMobiNative imn = new InMobiNative(
                context,
                adid,
                new NativeAdEventListener() {
                    @Override
                    public void onAdLoadSucceeded(final InMobiNative imn) {
                        Long timePassed = System.currentTimeMillis() - requester.getRequestStartTime();
                        Logger.debug(logTag, "requestNativeAd, onAdLoadSucceeded, useTime = " + timePassed);

                        // A success after the requester already has a response is reported as a
                        // failure with code "100".
                        if (requester.hasResponse) {
                            requester.onAdLoadFailedCallback(
                                    "AD_LOAD_SUCCESS_TIMEOUT", "100",
                                    "ad request has expired");
                            return;
                        }

                        // Either way the map entry is removed once the load has a result.
                        if (imn == null) {
                            requester.onNoAd();
                            removeHash(adKey, TYPE_NATIVE);
                        } else {
                            // Success is reported to the requester before the listener gets the
                            // callback object.
                            requester.onAdLoadSuccessCallback();
                            removeHash(adKey, TYPE_NATIVE);
                            listener.onAdLoadedNative(new NativeAdCallBackAbstract(){

                                @Override
                                public boolean isNativeAdLoaded() {
                                    Logger.debug(logTag, "requestNativeAd, onAdLoadSucceeded, isNativeAdLoaded");
                                    // Readiness is checked at each call, not cached from load
                                    // time.
                                    return imn != null && imn.isReady();
                                }

                                @Override
                                public void showNativeAd(ViewGroup adContainer, NativeViewBinder binder) {
                                    showNativeAd(adContainer, binder, null);
                                }

                                @Override
                                public void showNativeAd(ViewGroup adContainer, NativeViewBinder binder,
                                                         String appAdId) {
                                    Logger.debug(logTag, "onAdLoadedNative , showNativeAd");
                                    session.setAppAdId(appAdId);
                                    // Each show inflates a new view with the caller's binder, so
                                    // calling show twice builds two views, and the second replaces
                                    // the first in the container.
                                    final View adView = inflateAd(context, imn, binder);
                                    if (adView != null) {
                                        //bind view
                                        adView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (imn != null) {
                                                    Logger.debug(logTag, "Native ad clicked!");
                                                    listener.onAdClicked();
                                                    clickIntercepted = true;
                                                    imn.reportAdClickAndOpenLandingPage();
                                                }
                                            }
                                        });
                                        // The container's existing children are removed before the
                                        // ad view is added through the base class helper.
                                        adContainer.removeAllViews();
                                        addView2(adContainer, adView);
                                    } else {
                                        // A failed inflation here is only logged; the caller is
                                        // not told.
                                        Logger.debug(logTag, "requestNativeAd, onAdLoadSucceeded , adView is null");
                                    }
                                }

                                @Override
                                public void destroyNativeAd() {
                                    Logger.debug(logTag, "requestNativeAd, onAdLoadSucceeded, destroyNativeAd");
                                    // Destroys the SDK native object captured at load time.
                                    imn.destroy();
                                }
                            });
                        }
                    }

                    @Override
                    public void onAdLoadFailed(InMobiNative imn, InMobiAdRequestStatus status) {
                        Logger.debug(logTag, "requestNativeAd, onAdLoadFailed");
                        // The failure is reported before the stored ad is dropped from the map.
                        handleLoadFailure(status, requester);
                        removeHash(adKey, TYPE_NATIVE);
                    }

                    @Override
                    public void onAdImpressed(InMobiNative imn) {
                        Logger.debug(logTag, "requestNativeAd, onAdImpressed");
                        listener.onAdImpression();
                        trackDisplayEvent(context, session);
                    }

                    @Override
                    public void onAdClicked(InMobiNative imn) {
                        // Same click de-duplication rule as the full-screen native listener.
                        Logger.debug(logTag, "requestNativeAd, onAdClicked, mIsClickByIntercept: " + clickIntercepted);
                        if (!clickIntercepted) {
                            listener.onAdClicked();
                            Logger.debug(logTag, "Native ad clicked2!");
                        }
                        clickIntercepted = false;
                        trackClickEvent(context, session);
                    }

                    @Override
                    public void onRequestPayloadCreated(byte[] bytes) {
                        Logger.debug(logTag, "requestNativeAd, onRequestPayloadCreated");
                    }

                    @Override
                    public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
                        Logger.debug(logTag, "requestNativeAd, onRequestPayloadCreationFailed");
                    }

                    @Override
                    public void onAdStatusChanged(InMobiNative imn) {
                        Logger.debug(logTag, "requestNativeAd, onAdStatusChanged");

                    }

                    @Override
                    public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
                        Logger.debug(logTag, "requestNativeAd, onAdFullScreenDismissed");
                    }

                    @Override
                    public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
                        Logger.debug(logTag, "requestNativeAd, onUserWillLeaveApplication");
                    }

                    @Override
                    public void onAdFullScreenDisplayed(InMobiNative imn) {
                        Logger.debug(logTag, "requestNativeAd, onAdFullScreenDisplayed");
                    }

                    @Override
                    public void onAdFullScreenWillDisplay(InMobiNative imn) {
                        Logger.debug(logTag, "requestNativeAd, onAdFullScreenWillDisplay");
                    }

                });
        // Load is called first, then the ad is stored under the map's lock.
        imn.load();
        synchronized (nativeAds) {
            nativeAds.put(adKey, imn);
        }
    }

    /**
     * Inflates the binder's layout and fills whatever views it finds with the ad's icon, title,
     * description, call-to-action text and primary media view, hiding views whose content is
     * empty. Lookups that find nothing are skipped. Any exception discards the view and returns
     * null, which callers treat as a render failure.
     */
    private View inflateAd(Context context, InMobiNative imn, NativeViewBinder binder) {
        View view = null;
        try{
            // Inflated with no parent and not attached, so the final layout params come from the
            // container it is later added to.
            view = LayoutInflater.from(context).inflate(binder.getLayoutId(),
                    null, false);
            if (view == null) {
                Logger.error(logTag, "inflateAd adView is null");
                return view;
            }

            // The ad flag is handled only when it is a TextView: empty text gets the default
            // string, and a view with no background gets the drawable from resources.
            View adFlag = view.findViewById(binder.getAdFlagId());

            if (adFlag != null && adFlag instanceof TextView) {
                adFlag.setVisibility(View.VISIBLE);
                TextView adFlagView = (TextView) adFlag;
                if (TextUtils.isEmpty(adFlagView.getText())) {
                    adFlagView.setText(R.string.ad_flag);
                }
                if (adFlag.getBackground() == null) {
                    Drawable adBg = this.context.getResources().getDrawable(R.drawable.ad_flag_bg);
                    // When the background is a GradientDrawable, its stroke width comes from the
                    // dimen resource and its colour from the flag's default text colour.
                    if (adFlagView.getTextColors() != null && adBg instanceof GradientDrawable) {
                        ((GradientDrawable) adBg).setStroke(
                                this.context.getResources().getDimensionPixelSize(R.dimen.ad_flag_bg_stroke_width),
                                adFlagView.getTextColors().getDefaultColor());
                    }
                    adFlag.setBackground(adBg);
                }
            }


            // These views start hidden; the body and social context views can be shown again below
            // when they stand in for a missing text or title view.
            ViewGroup choicesIconView = view.findViewById(binder.getChoicesIconId());//广告条
            if (choicesIconView != null) {
                choicesIconView.setVisibility(View.GONE);
            }

            TextView bodyView = view.findViewById(binder.getBodyId());//描述
            if (bodyView != null) {
                bodyView.setVisibility(View.GONE);
            }

            TextView socialContextView = view.findViewById(binder.getSocialContextId());
            if (socialContextView != null) {
                socialContextView.setVisibility(View.GONE);
            }


            View adImageView = view.findViewById(binder.getImageId());
            if (adImageView != null) {
                adImageView.setVisibility(View.GONE);
            }

            View iconView = view.findViewById(binder.getIconId());
            if (iconView != null) {
                iconView.setVisibility(View.GONE);
            }

            // Shown only when it is an ImageView and the ad has a non-empty icon URL, which Glide
            // loads into it; otherwise it is hidden.
            View iconImageId = view.findViewById(binder.getIconImageId());

            TextView titleView = view.findViewById(binder.getTitleId());
            // With no title view in the layout, the title goes into the social context view, which
            // is then made visible if the title is non-empty.
            if (titleView == null) {
                titleView = socialContextView;
            }
            MediaView mediaView = view.findViewById(binder.getMediaId());

            TextView textView = view.findViewById(binder.getTextId());
            // With no text view in the layout, the description falls back to the body view in the
            // same way.
            if (textView == null) {
                textView = bodyView;
            }

            Button btn = view.findViewById(binder.getCallToActionId());//按钮

            //拉取原生广告信息
            String adIconUrl = imn.getAdIconUrl();
            if (iconImageId != null) {
                if (iconImageId instanceof ImageView) {
                    if (!TextUtils.isEmpty(adIconUrl)) {
                        Glide.with((this.context)).load(adIconUrl).into((ImageView) iconImageId);
                        iconImageId.setVisibility(View.VISIBLE);
                    } else {
                        iconImageId.setVisibility(View.GONE);
                    }
                } else {
                    iconImageId.setVisibility(View.GONE);
                }
            }

            String adTitle = imn.getAdTitle();
            if (titleView != null) {
                if (!TextUtils.isEmpty(adTitle)) {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(adTitle);
                } else {
                    titleView.setVisibility(View.GONE);
                }
            }

            String adDescription = imn.getAdDescription();
            if (textView != null) {
                if (!TextUtils.isEmpty(adDescription)) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(adDescription);
                } else {
                    textView.setVisibility(View.GONE);
                }
            }

            String btnText = imn.getAdCtaText();
            if (btn != null) {
                if (!TextUtils.isEmpty(btnText)) {
                    btn.setVisibility(View.VISIBLE);
                    btn.setText(btnText);
                    // The button is made non-clickable so a tap on it is not consumed by the
                    // button and reaches the click listener set on the root view.
                    btn.setClickable(false);
                } else {
                    btn.setVisibility(View.GONE);
                }
            }

            if (mediaView != null) {
                int width = mediaView.getMediaViewWidth();
                Logger.debug(logTag, "inflateAd, native ad icon url: " + adIconUrl + ", adTitle: " + adTitle
                        + ", adDescription: " + adDescription + ", btnText: " + btnText + ", width: " + width);


                // Example: -1 becomes the screen width from Device, -5 becomes 0, and 300 is
                // passed as it is.
                if(width < 0) { // -1 means screen width, other negative values fall back to 0
                    if (width == -1) {
                        width = Device.getScreenWidth(this.context);
                    } else {
                        width = 0;
                    }
                }

                // The media view serves as both the convert view and the parent for the SDK's
                // primary view.
                View primaryAdView = imn.getPrimaryViewOfWidth(this.context, mediaView, mediaView, width);
                // The media view is shown only when the SDK returned a primary view; otherwise it
                // is hidden.
                if (primaryAdView != null) {
                    mediaView.addView(primaryAdView);
                    mediaView.setVisibility(View.VISIBLE);
                    mediaView.setNeedIntercept(true);
                } else {
                    mediaView.setVisibility(View.GONE);
                }
            } else {
                Logger.debug(logTag, "inflateAd, native ad icon url: " + adIconUrl + ", adTitle: " + adTitle
                        + ", adDescription: " + adDescription + ", btnText: " + btnText);
            }
        } catch (Exception e){
            Logger.error(logTag, "inflateAd Exception : " + e);
            view = null;
        }
        return view;
    }

    /**
     * Rewarded video uses the SDK's interstitial class, and the SDK's reward event is passed to
     * the listener as the video's completion.
     */
    private void requestRewardedVideoAd(final AsyncAdRequester requester, final AdConfig adRequest, RewardeVideoPolicy policy) {
        final RewardedVideoAdListener listener = policy.getListener();
        String adIdStr = adRequest.getAdUnitId();
        Logger.debug(logTag, "requestRewardedVideoAd adId: " + adRequest.getAdUnitId());
        long adId = -1;

        try {
            adId = Long.parseLong(adIdStr);
        } catch (Exception e) {
            Logger.error(logTag, "requestRewardedVideoAd adid parseLong Exception:" + e);
            requester.onNoAd();
            return;
        }

        final AdSession session = adRequest.getAdSession();
        // Overwrites the previous rewarded reference; the callback object captures the instance
        // passed to onAdLoadSucceeded.
        rewardedVideoAd = new InMobiInterstitial(context, adId, new InterstitialAdEventListener() {
            @Override
            public void onAdLoadSucceeded(final InMobiInterstitial inMobiInterstitial) {
                Long timePassed = System.currentTimeMillis() - requester.getRequestStartTime();
                Logger.debug(logTag, "requestRewardedVideoAd, onAdLoadSucceeded, useTime = " + timePassed);

                // A success after the requester already has a response is reported as a failure
                // with code "100".
                if (requester.hasResponse) {
                    requester.onAdLoadFailedCallback(
                            "AD_LOAD_SUCCESS_TIMEOUT", "100",
                            "ad request has expired");
                    return;
                }

                if (inMobiInterstitial == null) {
                    requester.onNoAd();
                } else if (inMobiInterstitial.isReady()) {
                    Logger.debug(logTag, "onAdLoaded interstitial ad ");
                    requester.onAdLoadSuccessCallback();
                    listener.onRewardedVideoAdLoaded(new RewardeVideoCallBack(){
                        @Override
                        public boolean isRewardedVideoAdLoaded() {
                            Logger.debug(logTag, "requestRewardedVideoAd, onAdLoadSucceeded, isRewardedVideoAdLoaded");
                            return inMobiInterstitial != null && inMobiInterstitial.isReady();
                        }

                        @Override
                        public void showRewardedVideoAd() {
                            Logger.debug(logTag, "requestRewardedVideoAd, onAdLoadSucceeded, showRewardedVideoAd");
                            // Shows without checking readiness here; callers can check
                            // isRewardedVideoAdLoaded before calling.
                            inMobiInterstitial.show();
                        }

                        // The pause, resume and destroy hooks only log.
                        @Override
                        public void onPause() {
                            Logger.debug(logTag, "requestRewardedVideoAd, onAdLoadSucceeded, onPause");
                        }

                        @Override
                        public void onResume() {
                            Logger.debug(logTag, "requestRewardedVideoAd, onAdLoadSucceeded, onResume");
                        }

                        @Override
                        public void onDestroy() {
                            Logger.debug(logTag, "requestRewardedVideoAd, onAdLoadSucceeded, onDestroy");
                        }
                    });
                }
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus status) {
                Logger.debug(logTag, "requestRewardedVideoAd, onAdLoadFailed");
                handleLoadFailure(status, requester);
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
                Logger.debug(logTag, "requestRewardedVideoAd, onAdDisplayed");
                listener.onAdImpression();
                trackDisplayEvent(context, session);
            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                Logger.debug(logTag, "requestRewardedVideoAd, onAdDisplayFailed");
            }

            @Override
            public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                Logger.debug(logTag, "requestRewardedVideoAd onAdClicked ");
                listener.onAdClicked();
                trackClickEvent(context, session);
            }

            @Override
            public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                Logger.debug(logTag, "requestInterstitialAd onRewardsUnlocked");
                // The reward event is what tells the listener the video completed.
                listener.onRewardedVideoCompleted();
            }

            @Override
            public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                Logger.debug(logTag, "requestRewardedVideoAd, onUserLeftApplication");
                listener.onAdLeftApplication();
            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                Logger.debug(logTag, "requestRewardedVideoAd, onAdDismissed");
                listener.onAdClosed();
            }

            @Override
            public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
                Logger.debug(logTag, "requestRewardedVideoAd, onAdWillDisplay");
            }

            @Override
            public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
                Logger.debug(logTag, "requestRewardedVideoAd, onAdReceived");
            }


            @Override
            public void onRequestPayloadCreated(byte[] bytes) {
                Logger.debug(logTag, "requestInterstitialAd onRequestPayloadCreated");
            }

            @Override
            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
                Logger.debug(logTag, "requestInterstitialAd onRequestPayloadCreationFailed");
            }

        });
        // Starts the load; results come through the listener above.
        rewardedVideoAd.load();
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

}
