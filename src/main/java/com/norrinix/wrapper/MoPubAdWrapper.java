/*
 * Adapts the MoPub SDK to the wrapper interface that the loader calls for ads. initSdk stores the
 * context and app id and starts MoPub initialization on the shared handler. requestAdAsync parks a
 * request in pendingInitTask until initialization finishes, then hands it to an AsyncAdRequester.
 * The requester calls back into doRequestAd, which picks a banner, interstitial,
 * native-interstitial, native or rewarded-video loader from the policy type. Each loader turns
 * MoPub callbacks into requester success or failure reports, listener events and display/click
 * tracking, and returns a callback object the caller uses to show or destroy the ad.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrinix.common.utils.Logger;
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
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;

import ads.sdk.model.AdSession;
import app.util.WindowUtils;

import java.util.Map;
import java.util.Set;

public class MoPubAdWrapper extends ISDKWrapper {

    private final String sdkVersion = "5.3.0";
    /**
     * The log tag carries the SDK version, so each log line shows which MoPub build produced it.
     */
    String logTag = "MoPubAdWrapper" + sdkVersion;
    /**
     * -1 means the information-icon size has not been read yet; buildViewBinder reads both
     * dimensions from resources on first use and reuses them afterwards.
     */
    private int iconHeight = -1;
    private int iconWidth = -1;
    /**
     * Holds at most one deferred request. It is written by requestAdAsync while MoPub is
     * uninitialized, and both initialization listeners run it and clear it. A second deferred
     * request replaces the first.
     */
    Runnable pendingInitTask = null;
    /**
     * Empty until initSdk receives a non-empty String under "app_id"; loadRewardedVideo builds its
     * own SdkConfiguration from this value.
     */
    private String appId = "";
    /**
     * Set only by loadRewardedVideo once its own initializeSdk call returns without throwing, so
     * that path starts initialization at most once per wrapper instance.
     */
    private boolean initRequested;
    /**
     * Keeps a reference to the most recent native loader. Each loadNative call overwrites it.
     */
    private MoPubNative nativeLoader = null;

    @Override
    public String getSdkName() {
        return "mopub";
    }

    @Override
    public String getSdkVersion() {
        return sdkVersion;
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
    public void loadAd(final AdSession adSession, final KeyValueStore listenerCallback) throws Exception {
    }

    @Override
    public AdResponse requestAdSync(AdConfig adConfig) throws Exception {
        return null;
    }

    @Override
    public ResultNode loadAdByType(int adSpaceId, AdSession adSession) throws Exception {
        return null;
    }

    @Override
    public void preloadAd(final AdSession adSession, final KeyValueStore listenerCallback) throws Exception {
    }

    /**
     * Context is stored before the extras check, so loaders can use it even when no app id is
     * supplied. The SDK is initialized only when extras holds a non-empty String under "app_id"
     * and the handler is non-null.
     */
    @Override
    public void initSdk(Context context, final Map<String, Object> extras) {
        this.context = context;
        // With no extras there is no app id, so MoPub initialization is never started from here.
        if (extras == null) {
            Logger.info(logTag, "init extras  is null");
            return;
        }
        Object appIdObject = extras.get("app_id");
        Logger.debug(logTag, "init  appIdObject: " + appIdObject);
        // A non-String value, such as an Integer app id, or an empty string leaves appId unchanged
        // and skips initialization with no error report.
        if (appIdObject instanceof String) {
            final String appIdValue = (String) appIdObject;
            if (!TextUtils.isEmpty(appIdValue)) {
                appId = appIdValue;
                // Initialization is posted to the handler rather than run inline, so it runs on
                // the handler's thread after initSdk has returned. With a null handler nothing is
                // posted.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(appIdValue).build();
                                // MoPub reports completion asynchronously. Any request that
                                // arrived before completion is parked in pendingInitTask and is
                                // replayed here.
                                MoPub.initializeSdk(context, sdkConfiguration, new SdkInitializationListener() {
                                    @Override
                                    public void onInitializationFinished() {
                                        Logger.info(logTag, "onInitializationFinished : ");
                                        // The task is cleared after it runs so the same deferred
                                        // request cannot be replayed by a later initialization
                                        // callback.
                                        if (pendingInitTask != null){
                                            pendingInitTask.run();
                                            pendingInitTask = null;
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                // Failures are only logged. A request parked in pendingInitTask
                                // then stays parked until some later initialization completes.
                                Logger.info(logTag, "init  Exception : " + e);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Entry point for asynchronous loads. Before MoPub is initialized the call is deferred rather
     * than failed, and the caller gets no callback until initialization completes.
     */
    @Override
    public void requestAdAsync(final AdConfig config, final AdCallback callback) throws Exception {
        if (!MoPub.isSdkInitialized()) {
            Logger.info(logTag, "requestAdAsync , MoPub  Sdk Not Initialized");
            // The runnable calls requestAdAsync again rather than loading directly, so the
            // initialization check repeats when it runs. If MoPub still reports uninitialized, the
            // request is parked once more.
            pendingInitTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        requestAdAsync(config,callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // Returning here means nothing reaches the callback yet; the deferred task is the only
            // path that resumes this request.
            return;
        }
        // AsyncAdRequester drives the request and calls back into doRequestAd below with itself,
        // the config and the callback.
        new AsyncAdRequester(config, callback).request();
    }

    /**
     * Dispatches on the runtime class of the policy carried by the config. Each branch casts to
     * the matching policy type and passes the requester along so the loader can report its
     * outcome.
     */
    @Override
    public void doRequestAd(final AsyncAdRequester requester, final AdConfig config,
                     final AdCallback callback) {
        AdRequestPolicy adRequestPolicy = config.getPolicy();
        if (adRequestPolicy instanceof BannerPolicy) {
            loadBanner(requester, config, (BannerPolicy) adRequestPolicy);
        } else if (adRequestPolicy instanceof InterstitialPolicy) {
            String adType = config.getAdType();
            String subAdType = config.getAdSubType();
            // Either the ad type or the sub type naming native_full_adv is enough to route an
            // interstitial policy to the native-rendered interstitial. For example, adType
            // "interstitial" with subType "native_full_adv" still takes the native path.
            if ("native_full_adv".equals(adType)
                    || "native_full_adv".equals(subAdType)) {
                loadNativeInterstitial(requester, config, (InterstitialPolicy) adRequestPolicy);
            } else {
                loadInterstitial(requester, config, (InterstitialPolicy) adRequestPolicy);
            }
        } else if (adRequestPolicy instanceof NativePolicy) {
            loadNative(requester, config, (NativePolicy) adRequestPolicy);
        } else if (adRequestPolicy instanceof RewardeVideoPolicy) {
            loadRewardedVideo(requester, config, (RewardeVideoPolicy) adRequestPolicy);
        } else {
            // A policy of any other class ends the request at once through the requester.
            requester.onNotSupportAdType();
        }
    }

    /**
     * Creates a fresh MoPubView per request. On load it either places the banner in the policy's
     * container or hands the view itself to the listener.
     */
    private void loadBanner(final AsyncAdRequester requester, final AdConfig config,
                            final BannerPolicy adRequestPolicy) {

        final ViewGroup adContainer = adRequestPolicy.getAdContainer();
        final AdListener listener = adRequestPolicy.getListener();
        final AdSession session = config.getAdSession();

        Logger.debug(logTag, "requestBannerAd ");
        final MoPubView banner = new MoPubView(context);
        // Full width and a fixed height from the banner_height resource, matching the LinearLayout
        // parent type these params are built for.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.banner_height));
        banner.setLayoutParams(layoutParams);
        banner.setAdUnitId(config.getAdUnitId());

        MoPubView.BannerAdListener bannerAdListener = new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView moPubView) {
                Long time = System.currentTimeMillis() - requester.getRequestStartTime();
                Logger.debug(logTag, "onBannerLoaded useTime = " + time);
                // A load that arrives after the requester already has a response is reported with
                // code "100" and the banner is destroyed, so a late ad is never shown.
                if (requester.hasResponse) {
                    requester.onAdLoadFailedCallback("AD_LOAD_SUCCESS_TIMEOUT", "100",
                            "ad request has expired");
                    banner.destroy();
                    return;
                }

                Logger.debug(logTag, "onBannerLoaded");
                if (moPubView == null) {
                    requester.onNoAd();
                    return;
                }

                // The dismiss callback destroys the banner, tying the MoPub view's lifetime to the
                // display listener set up in the base class.
                if (banner != null) {
                    setDisplayListenerWithDismiss(banner, session,
                            new DismissCallback() {
                                @Override
                                public void onDismiss() {
                                    banner.destroy();
                                }
                            });
                }

                // Any previous content of the container is removed first, so repeated loads into
                // the same container leave only the newest banner.
                if (adContainer != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(banner);
                }

                // The listener receives null when the banner is already in the container, and the
                // banner view itself when the caller must place it.
                listener.onAdLoaded(adContainer != null ? null : banner);
                // Success is reported to the requester only after the view has been attached and
                // the listener notified.
                requester.onAdLoadSuccessCallback();
            }

            @Override
            public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
                Logger.debug(logTag, "onBannerFailed ");
                handleLoadFailure(requester, moPubErrorCode);
                if (banner != null) {
                    banner.destroy();
                    Logger.debug(logTag, "onBannerFailed destroy");
                }
            }

            @Override
            public void onBannerClicked(MoPubView moPubView) {
                Logger.debug(logTag, "onBannerClicked ");
                listener.onAdClicked();
                trackClickEvent(context, session);
            }

            // An expanded banner is what this wrapper counts as a display for tracking; a plain
            // load does not record one.
            @Override
            public void onBannerExpanded(MoPubView moPubView) {
                Logger.debug(logTag, "onBannerExpanded ");
                trackDisplayEvent(context, session);
            }

            @Override
            public void onBannerCollapsed(MoPubView moPubView) {
                Logger.debug(logTag, "onBannerCollapsed ");
            }
        };
        // The listener must be set before loadAd, otherwise load results could arrive with no
        // listener to receive them.
        banner.setBannerAdListener(bannerAdListener);
        banner.loadAd();
    }

    /**
     * Reports a failure in one of two forms. After a response has already gone out it sends
     * "AD_LOAD_FAILED_TIMEOUT" with code "101". Otherwise it sends "AD_LOAD_FAILED_ON_TIME" with
     * the MoPub enum name as code and its toString as message, for example NETWORK_TIMEOUT's name
     * and text.
     */
    private void handleLoadFailure(AsyncAdRequester requester, MoPubErrorCode moPubErrorCode) {
        if (requester.hasResponse) {
            requester.onAdLoadFailedCallback("AD_LOAD_FAILED_TIMEOUT", "101",
                    "ad request has expired");
            return;
        }
        requester.onAdLoadFailedCallback("AD_LOAD_FAILED_ON_TIME", moPubErrorCode.name(),
                moPubErrorCode.toString());
    }

    /**
     * Same two-way split as handleLoadFailure, but for the native SDK's NativeErrorCode enum,
     * which is a separate type from MoPubErrorCode.
     */
    private void handleNativeLoadFailure(AsyncAdRequester requester, NativeErrorCode moPubErrorCode) {
        if (requester.hasResponse) {
            requester.onAdLoadFailedCallback("AD_LOAD_FAILED_TIMEOUT", "101",
                    "ad request has expired");
            return;
        }
        requester.onAdLoadFailedCallback("AD_LOAD_FAILED_ON_TIME", moPubErrorCode.name(),
                moPubErrorCode.toString());
    }


    /**
     * Wraps a MoPubInterstitial bound to the policy's activity. The caller gets an
     * InterstitialCallBackAbstract whose methods query, show and destroy that same instance.
     */
    private void loadInterstitial(final AsyncAdRequester requester, final AdConfig config,
                                  final InterstitialPolicy adRequestPolicy) {
        final InterstitialAdListener listener = adRequestPolicy.getListener();
        final Activity activity = adRequestPolicy.getActivity();
        final AdSession session = config.getAdSession();

        final MoPubInterstitial moPubInterstitial = new MoPubInterstitial(activity,
                config.getAdUnitId());
        moPubInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                Long time = System.currentTimeMillis() - requester.getRequestStartTime();
                Logger.debug(logTag, "onInterstitialLoaded useTime = " + time);
                if (requester.hasResponse) {
                    requester.onAdLoadFailedCallback("AD_LOAD_SUCCESS_TIMEOUT", "100",
                            "ad request has expired");
                    return;
                }
                Logger.debug(logTag, "onInterstitialLoaded");
                if (interstitial == null) {
                    requester.onNoAd();
                    return;
                }
                // The requester learns of success before the listener gets the callback object, so
                // the request is settled even if the listener's code throws.
                requester.onAdLoadSuccessCallback();
                listener.onAdLoadedInterstitial(new InterstitialCallBackAbstract() {
                    @Override
                    public void destroyInterstitialAd() {
                        Logger.debug(logTag, "destroyInterstitialAd");
                        if(moPubInterstitial != null) {
                            moPubInterstitial.destroy();
                        }
                    }

                    @Override
                    public boolean isInterstitialAdLoaded() {
                        // Readiness is asked of MoPub each time rather than cached, so an
                        // interstitial that was shown or destroyed reports false.
                        boolean isReady = moPubInterstitial != null && moPubInterstitial.isReady();
                        Logger.debug(logTag, "isInterstitialAdLoaded isLoaded: " + isReady);
                        return isReady;
                    }

                    @Override
                    public void showInterstitialAd() {
                        showInterstitialAd(null);
                    }

                    @Override
                    public void showInterstitialAd(String appAdId) {
                        boolean isReady = moPubInterstitial != null && moPubInterstitial.isReady();
                        // The app ad id is stored on the session before the readiness check, so
                        // tracking for this session carries it even when nothing is shown.
                        session.setAppAdId(appAdId);
                        Logger.debug(logTag, "showInterstitialAd isLoaded: " + isReady + " , appAdId + " + appAdId);
                        if (isReady) {
                            moPubInterstitial.show();
                        }
                    }
                });
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                Logger.debug(logTag, "onInterstitialFailed");
                handleLoadFailure(requester, errorCode);
                // A failed interstitial is destroyed right away; no callback object was handed out
                // for it, so nothing else holds a reference to it.
                moPubInterstitial.destroy();
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                Logger.debug(logTag, "onInterstitialShown");
                listener.onAdOpened();
                trackDisplayEvent(context, session);
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                Logger.debug(logTag, "onInterstitialClicked");
                listener.onAdClicked();
                trackClickEvent(context, session);
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                Logger.debug(logTag, "onInterstitialDismissed");
                listener.onAdClosed();
            }
        });

        // Loading starts only after the listener is attached, so every MoPub result reaches the
        // handlers above.
        moPubInterstitial.load();
    }

    /**
     * Requests a static native ad. The caller later supplies its own layout binder to
     * showNativeAd, which inflates, decorates, renders and attaches a fresh ad view.
     */
    private void loadNative(final AsyncAdRequester requester, final AdConfig config,
                            final NativePolicy adRequestPolicy) {
        final NativeAdListener listener = adRequestPolicy.getListener();

        NativeViewBinder nativeViewBinder = new NativeViewBinder.Builder(R.layout.native_ad_layout)
                .setIconId(R.id.native_ad_icon)
                .setIconImageId(R.id.native_ad_icon_image)
                .setTitleId(R.id.native_ad_title)
                .setTextId(R.id.native_ad_text)
                .setBodyId(R.id.native_ad_body)
                .setSocialContextId(R.id.native_ad_social_context)
                .setChoicesIconId(R.id.ad_choices_container)
                .setMediaId(R.id.native_ad_media)
                .setImageId(R.id.native_ad_image)
                .setAdFlagId(R.id.ad_flag)
                .build();
        // This view exists only so buildViewBinder can look up the layout's children and read
        // their ids. It is never attached, so its visibility changes affect nothing shown.
        View adTempView = LayoutInflater.from(context).inflate(nativeViewBinder.getLayoutId(), null);

        ViewBinder viewBinder = buildViewBinder(context, adTempView, nativeViewBinder);

        MoPubStaticNativeAdRenderer nativeAdRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
        final AdSession session = config.getAdSession();
        // The MoPub renderer built from the view binder is registered after construction and
        // before makeRequest. Without a registered renderer the native ad could not be rendered
        // into the layout.
        nativeLoader = new MoPubNative(context, config.getAdUnitId(),
                new MoPubNative.MoPubNativeNetworkListener() {
                    @Override
                    public void onNativeLoad(final NativeAd nativeAd) {
                        Long time = System.currentTimeMillis() - requester.getRequestStartTime();
                        Logger.debug(logTag, "onNativeLoad useTime = " + time);
                        // Native loads judge lateness by elapsed time since the request started,
                        // not by the requester's hasResponse flag. A load arriving after more than
                        // DEFAULT_TIMEOUT_MILLIS is reported with code "100" and dropped.
                        if (time > DEFAULT_TIMEOUT_MILLIS) {
                            requester.onAdLoadFailedCallback("AD_LOAD_SUCCESS_TIMEOUT", "100",
                                    "ad request has expired");
                            return;
                        }
                        Logger.debug(logTag, "onNativeLoad");
                        if (nativeAd == null) {
                            requester.onNoAd();
                            return;
                        }

                        requester.onAdLoadSuccessCallback();

                        listener.onAdLoadedNative(new NativeAdCallBackAbstract() {
                            @Override
                            public void destroyNativeAd() {
                                Logger.debug(logTag, "requestNativeInterstitialAd, onNativeLoad, destroyNativeAd");
                            }

                            @Override
                            public boolean isNativeAdLoaded() {
                                // nativeAd was checked non-null before this callback object was
                                // built and is captured as final, so this returns true for every
                                // callback created here.
                                boolean isLoad = nativeAd != null;
                                Logger.debug(logTag, "requestNativeAd, onAdLoaded, isNativeAdLoaded, isLoad: " + isLoad);
                                return isLoad;
                            }

                            @Override
                            public void showNativeAd(ViewGroup viewGroup,
                                                     NativeViewBinder nativeViewBinder) {
                                showNativeAd(viewGroup, nativeViewBinder, null);
                            }

                            @Override
                            public void showNativeAd(ViewGroup viewGroup,
                                                     NativeViewBinder binder,
                                                     String appAdId) {
                                Logger.debug(logTag, "onAdLoadedNative , showNativeAd");

                                session.setAppAdId(appAdId);

                                // Each show inflates a new view from the caller's binder, so the
                                // visibility changes made on the temporary view during loading do
                                // not carry over.
                                View adView = LayoutInflater.from(context).inflate(binder.getLayoutId(), null);
                                if (adView != null) {
                                    final View adFlagView = adView.findViewById(binder.getAdFlagId());
                                    // The ad flag is forced visible and filled with the default
                                    // ad_flag string only when the layout left its text empty, so
                                    // a caller's own label is kept.
                                    if (adFlagView != null && adFlagView instanceof TextView) {
                                        adFlagView.setVisibility(View.VISIBLE);
                                        final TextView adFlagTextView = (TextView) adFlagView;
                                        if (TextUtils.isEmpty(adFlagTextView.getText())) {
                                            adFlagTextView.setText(R.string.ad_flag);
                                        }
                                        // A default background is applied only when the layout has
                                        // none. When it is a GradientDrawable, its stroke is set
                                        // to the resource width and the flag's default text color,
                                        // so the border matches the label.
                                        if (adFlagView.getBackground() == null) {
                                            Drawable tempDrawable = context.getResources()
                                                    .getDrawable(R.drawable.ad_flag_bg);
                                            if (adFlagTextView.getTextColors() != null
                                                    && tempDrawable instanceof GradientDrawable) {
                                                GradientDrawable backgroundDrawable =
                                                        (GradientDrawable) tempDrawable;
                                                int strokeWidth = context.getResources()
                                                        .getDimensionPixelSize(R.dimen.ad_flag_bg_stroke_width);
                                                int strokeColor = adFlagTextView.getTextColors().getDefaultColor();
                                                backgroundDrawable.setStroke(strokeWidth, strokeColor);
                                            }
                                            adFlagView.setBackground(tempDrawable);
                                        }
                                    }
                                    // Impression and click listeners are attached before prepare,
                                    // so the events MoPub records on the prepared view reach the
                                    // listener and the tracker.
                                    nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                                        @Override
                                        public void onImpression(View view) {
                                            Logger.debug(logTag, "onNativeLoad, onImpression, Native ad recorded an impression.");
                                            listener.onAdImpression();
                                            trackDisplayEvent(context, session);
                                        }

                                        @Override
                                        public void onClick(View view) {
                                            Logger.debug(logTag, "onNativeLoad, onClick, Native ad recorded a click.");
                                            listener.onAdClicked();
                                            trackClickEvent(context, session);
                                        }
                                    });

                                    View clickView;
                                    // A child with id ad_container, if present, becomes both the
                                    // click target and the render target. Otherwise the whole
                                    // inflated view is used.
                                    final View adContainer = adView.findViewById(R.id.ad_container);
                                    clickView = adContainer != null ? adContainer : adView;

                                    nativeAd.prepare(clickView);
                                    nativeAd.renderAdView(adContainer != null ? adContainer : adView);
                                    // The target group is cleared before the new view is added, so
                                    // repeated shows into one group do not stack ads.
                                    viewGroup.removeAllViews();
                                    addView2(viewGroup, adView);
                                } else {
                                    Logger.debug(logTag, "requestNativeAd , onNativeLoad , adView is null");
                                }
                            }
                        });
                    }

                    @Override
                    public void onNativeFail(NativeErrorCode errorCode) {
                        Logger.debug(logTag, "onNativeFail, errorCode:" + errorCode);
                        handleNativeLoadFailure(requester, errorCode);
                    }
                });
        nativeLoader.registerAdRenderer(nativeAdRenderer);
        nativeLoader.makeRequest();
    }

    /**
     * 调整原生布局中各视图的显示状态，并据此构建 MoPub 的 ViewBinder
     */
    private ViewBinder buildViewBinder(Context context, View adView, NativeViewBinder nativeViewBinder) {

        // 设置不用显示
        View iconView = adView.findViewById(nativeViewBinder.getIconId());
        // The icon and media views are hidden because the binder built below maps only the main
        // image, icon image, title, text, call to action and privacy icon.
        if (iconView != null) {
            iconView.setVisibility(View.GONE);
        }
        View mediaView = adView.findViewById(nativeViewBinder.getMediaId());
        if (mediaView != null) {
            mediaView.setVisibility(View.GONE);
        }

        // 设置显示
        View imageView = adView.findViewById(nativeViewBinder.getImageId());
        // The main image view is forced visible because the built binder points mainImageId at it.
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        }
        View choicesIconView = adView.findViewById(nativeViewBinder.getChoicesIconId());
        // The privacy information icon is created here and added to the choices container, since
        // the binder expects a view with id ad_information_icon in the layout. A non-ViewGroup
        // choices view gets no icon.
        if (choicesIconView != null && choicesIconView instanceof ViewGroup) {
            ImageView informationIcon = new ImageView(context);
            informationIcon.setId(R.id.ad_information_icon);
            // The size is read from resources only while either cached value is still the -1
            // sentinel; later calls reuse the cached pixels.
            if (iconHeight < 0 || iconWidth < 0) {
                iconHeight = context.getResources().getDimensionPixelSize(R.dimen.information_icon_height);
                iconWidth = context.getResources().getDimensionPixelSize(R.dimen.information_icon_width);
            }
            ((ViewGroup) choicesIconView).addView(informationIcon, iconWidth, iconHeight);
        }
        // Picks one description view id. The text id is preferred, then the body id, then the
        // social-context id, and every candidate behind a non-zero choice is hidden.
        int descId = nativeViewBinder.getTextId();
        if (descId == 0) {
            descId = nativeViewBinder.getBodyId();
        } else {
            View bodyView = adView.findViewById(nativeViewBinder.getBodyId());
            if (bodyView != null) {
                bodyView.setVisibility(View.GONE);
            }
        }
        // Example: text id non-zero hides both body and social views. Text id 0 with a non-zero
        // body id uses the body and hides the social view. Both 0 falls through to the
        // social-context id.
        if (descId == 0) {
            descId = nativeViewBinder.getSocialContextId();
        } else {
            View socialContextView = adView.findViewById(nativeViewBinder.getSocialContextId());
            if (socialContextView != null) {
                socialContextView.setVisibility(View.GONE);
            }
        }

        // The MoPub binder uses the layout id from the caller's binder and a fixed id for the
        // privacy icon added above.
        return new ViewBinder.Builder(nativeViewBinder.getLayoutId())
                .mainImageId(nativeViewBinder.getImageId())
                .iconImageId(nativeViewBinder.getIconImageId())
                .titleId(nativeViewBinder.getTitleId())
                .textId(descId)
                .callToActionId(nativeViewBinder.getCallToActionId())
                .privacyInformationIconImageId(R.id.ad_information_icon)
                .build();
    }

    /**
     * Renders a native ad as a full-screen interstitial. The view is inflated and rendered once at
     * load time, then added to and removed from the activity's window by the returned callback.
     */
    private void loadNativeInterstitial(final AsyncAdRequester requester, final AdConfig config,
                                        final InterstitialPolicy adRequestPolicy) {
        final InterstitialAdListener listener = adRequestPolicy.getListener();
        final Activity activity = adRequestPolicy.getActivity();

        // 演示应用中去掉广告位 id 的前缀
        String adUnitId = config.getAdUnitId();
        // Only in the demo application, every occurrence of "reaper_" is removed from the ad unit
        // id; for example "reaper_123" becomes "123". Other apps send the id unchanged.
        if ("com.reaper.demo".equals(context.getPackageName()) && adUnitId.startsWith("reaper_")) {
            adUnitId = adUnitId.replace("reaper_", "");
        }

        final AdSession session = config.getAdSession();

        NativeViewBinder nativeViewBinder = new NativeViewBinder.Builder(R.layout.reaper_native_interstitial_layout)
                .setTitleId(R.id.native_ad_title)
                .setTextId(R.id.native_ad_text)
                .setMediaId(R.id.native_ad_media)
                .setImageId(R.id.native_ad_image)
                .setChoicesIconId(R.id.ad_choices_container)
                .setCallToActionId(R.id.native_ad_call_to_action)
                .build();
        // Unlike loadNative, this same view is used by buildViewBinder, by rendering and by the
        // window calls, so the visibility changes made while building the binder are what gets
        // shown.
        final View adView = LayoutInflater.from(context)
                .inflate(nativeViewBinder.getLayoutId(), null);
        ViewBinder viewBinder = buildViewBinder(context, adView, nativeViewBinder);

        MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer =
                new MoPubStaticNativeAdRenderer(viewBinder);
        MoPubNative moPubNative = new MoPubNative(context, adUnitId,
                new MoPubNative.MoPubNativeNetworkListener() {
                    @Override
                    public void onNativeLoad(final NativeAd nativeAd) {
                        Long time = System.currentTimeMillis() - requester.getRequestStartTime();
                        Logger.debug(logTag, "requestNativeInterstitialAd, onNativeLoad, useTime = " + time);
                        // Lateness is measured against DEFAULT_TIMEOUT_MILLIS from the request
                        // start time, as in loadNative.
                        if (time > DEFAULT_TIMEOUT_MILLIS) {
                            requester.onAdLoadFailedCallback("AD_LOAD_SUCCESS_TIMEOUT", "100",
                                    "ad request has expired");
                            return;
                        }
                        Logger.debug(logTag, "requestNativeInterstitialAd, onNativeLoad");
                        if (nativeAd == null) {
                            requester.onNoAd();
                            return;
                        }

                        // Listeners are set before prepare so impressions and clicks recorded on
                        // the prepared view are reported and tracked.
                        nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                            @Override
                            public void onImpression(View view) {
                                Logger.debug(logTag, "requestNativeInterstitialAd, onNativeLoad, Native ad recorded an impression.");
                                listener.onAdImpression();
                                trackDisplayEvent(context, session);
                            }

                            @Override
                            public void onClick(View view) {
                                Logger.debug(logTag, "requestNativeInterstitialAd, onNativeLoad, Native ad recorded a click.");
                                listener.onAdClicked();
                                trackClickEvent(context, session);
                            }
                        });

                        View clickView;
                        final View adContainer = adView.findViewById(R.id.ad_container);
                        clickView = adContainer != null ? adContainer : adView;

                        // Prepare and render happen at load time, so the view is complete before
                        // the caller asks to show it.
                        nativeAd.prepare(clickView);
                        nativeAd.renderAdView(adContainer != null ? adContainer : adView);

                        // Success is reported only after rendering, so a render that throws leaves
                        // the requester without a success.
                        requester.onAdLoadSuccessCallback();
                        listener.onAdLoadedInterstitial(new InterstitialCallBackAbstract() {
                            @Override
                            public void destroyInterstitialAd() {
                                Logger.debug(logTag, "requestNativeInterstitialAd, onNativeLoad, destroyInterstitialAd");
                                // Destroy only removes the view from the window; the captured view
                                // stays available for another show.
                                WindowUtils.removeFromWindow(activity, adView);
                            }

                            @Override
                            public boolean isInterstitialAdLoaded() {
                                // adView is a non-null final captured view here, so this returns
                                // true for every callback object created.
                                boolean isLoad = adView != null;
                                Logger.debug(logTag, "requestNativeInterstitialAd, onNativeLoad, isInterstitialAdLoaded. isLoad: " + isLoad);
                                return isLoad;
                            }

                            @Override
                            public void showInterstitialAd() {
                                showInterstitialAd(null);
                            }

                            @Override
                            public void showInterstitialAd(String appAdId) {
                                // The result of the window add decides whether the close button
                                // and the auto-dismiss timer are set up; after a failed add
                                // neither exists.
                                boolean res = WindowUtils.addToWindow(activity, adView);
                                session.setAppAdId(appAdId);
                                Logger.debug(logTag, "requestNativeInterstitialAd, onNativeLoad, showInterstitialAd. " + "success: " + res);
                                if (res == true) {
                                    // The close button is looked up after the add. Clicking it
                                    // removes the view from the window through the same call used
                                    // by destroy.
                                    View closeView = adView.findViewById(R.id.close);
                                    Logger.info(logTag, "close = " + closeView);
                                    if (closeView != null) {
                                        closeView.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View view) {
                                                Logger.info(logTag, "onClick removeWindow");
                                                WindowUtils.removeFromWindow(activity, adView);
                                            }
                                        });
                                    }
                                    // showTime is in seconds and scaled to milliseconds for the
                                    // handler; for example 5 schedules removal after 5000 ms. A
                                    // value of 0 or less keeps the ad up until close or destroy.
                                    long showTime = config.getShowTime();
                                    Logger.info(logTag, "requestNativeInterstitialAd, onNativeLoad, showInterstitialAd. showTime = " + showTime);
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
                    }

                    @Override
                    public void onNativeFail(NativeErrorCode errorCode) {
                        Logger.debug(logTag, "requestNativeInterstitialAd, onNativeFail, errorCode: " + errorCode);
                        handleNativeLoadFailure(requester, errorCode);
                    }
                });
        // The renderer is registered before makeRequest, as in loadNative.
        moPubNative.registerAdRenderer(moPubStaticNativeAdRenderer);
        moPubNative.makeRequest();
    }

    /**
     * Loads a rewarded video through MoPub's static rewarded-video API. It starts SDK
     * initialization itself on the first call, using the activity and the stored appId.
     */
    private void loadRewardedVideo(final AsyncAdRequester requester, final AdConfig config,
                                  final RewardeVideoPolicy rewardedVideoPolicy) {
        final RewardedVideoAdListener listener = rewardedVideoPolicy.getListener();
        final Activity activity = rewardedVideoPolicy.getActivity();

        // The flag is set only after initializeSdk returns, so an exception leaves it false and
        // the next call tries initialization again.
        if (!initRequested) {
            try {
                // appId is whatever initSdk stored, or the empty default when initSdk never
                // received one.
                final SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(appId).build();
                MoPub.initializeSdk(activity, sdkConfiguration, new SdkInitializationListener() {
                    @Override
                    public void onInitializationFinished() {
                        Logger.info(logTag, "onInitializationFinished : ");
                        if (pendingInitTask != null){
                            pendingInitTask.run();
                            pendingInitTask = null;
                        }
                    }
                });
                initRequested = true;

            } catch (Exception e) {
                Logger.info(logTag, "requestRewardedVideoAd initializeSdk Exception : " + e);
                // A throw during initialization ends the request without any callback to the
                // requester.
                return;
            }
        }

        // 加载成功后置为 true，供回调对象查询是否已加载
        final boolean[] isLoad = {false};
        final AdSession session = config.getAdSession();
        // The listener is registered on MoPub's static rewarded-video class, not on a per-request
        // object, and it is registered before loadRewardedVideo is called.
        MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
                Long time = System.currentTimeMillis() - requester.getRequestStartTime();
                Logger.debug(logTag, "onRewardedVideoLoadSuccess useTime = " + time);
                // A load that comes after a response has already gone out is reported with code
                // "100"; the flag stays false, so the video cannot be shown.
                if (requester.hasResponse) {
                    Logger.info(logTag, "onRewardedVideoLoadSuccess, onAdLoadSuccess has expired");
                    requester.onAdLoadFailedCallback("AD_LOAD_SUCCESS_TIMEOUT", "100",
                            "ad request has expired");
                    return;
                }
                isLoad[0] = true;
                requester.onAdLoadSuccessCallback();
                final RewardeVideoCallBack callBack = new RewardeVideoCallBack() {
                    @Override
                    public boolean isRewardedVideoAdLoaded() {
                        boolean isLoad1 = isLoad[0];
                        Logger.debug(logTag, "isRewardedVideoAdLoaded isLoad: " + isLoad1);
                        return isLoad1;
                    }

                    @Override
                    public void showRewardedVideoAd() {
                        boolean isLoad2 = isLoad[0];
                        Logger.debug(logTag, "showRewardedVideoAd isLoad: " + isLoad2);
                        if (isLoad2) {
                            // Show uses the ad unit id from the config captured for this request,
                            // and does nothing while the flag is false.
                            MoPubRewardedVideos.showRewardedVideo(config.getAdUnitId());
                        }
                    }

                    // The lifecycle hooks only log; the callback keeps no other state for pause,
                    // resume or destroy.
                    @Override
                    public void onResume() {
                        Logger.debug(logTag, "RewardedVideoAd, onResume");
                    }

                    @Override
                    public void onPause() {
                        Logger.debug(logTag, "RewardedVideoAd, onPause");
                    }

                    @Override
                    public void onDestroy() {
                        Logger.debug(logTag, "RewardedVideoAd, onDestroy");
                    }
                };
                listener.onRewardedVideoAdLoaded(callBack);
            }

            @Override
            public void onRewardedVideoLoadFailure(@NonNull String adUnitId,
                                                   @NonNull MoPubErrorCode moPubErrorCode) {
                Logger.debug(logTag, "onRewardedVideoLoadFailure");
                handleLoadFailure(requester, moPubErrorCode);
            }

            @Override
            public void onRewardedVideoStarted(@NonNull String adUnitId) {
                Logger.debug(logTag, "onRewardedVideoStarted");
                listener.onRewardedVideoStarted();
                trackDisplayEvent(context, session);
            }

            @Override
            public void onRewardedVideoPlaybackError(@NonNull String adUnitId,
                                                     @NonNull MoPubErrorCode moPubErrorCode) {
                Logger.debug(logTag, "onRewardedVideoPlaybackError, adUnitId: "
                        + adUnitId + " , errorCode: " + moPubErrorCode);
                // Playback errors go through the same failure reporting as load failures, so they
                // reach the requester with the timeout or on-time codes described in
                // handleLoadFailure.
                handleLoadFailure(requester, moPubErrorCode);
            }

            @Override
            public void onRewardedVideoClicked(@NonNull String adUnitId) {
                Logger.debug(logTag, "onRewardedVideoClicked, adUnitId: " + adUnitId);
                listener.onAdClicked();
                trackClickEvent(context, session);
            }

            @Override
            public void onRewardedVideoClosed(@NonNull String adUnitId) {
                Logger.debug(logTag, "onRewardedVideoClosed, adUnitId: " + adUnitId);
                listener.onAdClosed();
            }

            @Override
            public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds,
                                                 @NonNull MoPubReward reward) {
                Logger.debug(logTag, "onRewardedVideoCompleted");
                listener.onRewardedVideoCompleted();
            }
        });

        // Loading starts only after the listener is registered, so the success and failure
        // callbacks above receive the result.
        MoPubRewardedVideos.loadRewardedVideo(config.getAdUnitId());
    }
}
