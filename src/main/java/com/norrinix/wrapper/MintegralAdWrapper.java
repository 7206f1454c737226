/*
 * Adapts the Mintegral ad SDK to the loader's wrapper contract. It handles banner, interstitial,
 * interstitial video, native interstitial, native feed, rewarded video and app wall requests.
 * initSdk must run first: it stores the Context every request uses and posts SDK initialisation to
 * the inherited handler. doRequestAd picks a request path from the policy type, and each path
 * builds the matching Mintegral handler, attaches a listener and starts loading. Each listener
 * reports load results to the shared AsyncAdRequester, whose hasResponse flag turns late results
 * into timeout failures. User events go to the policy's listener and to trackClickEvent or
 * trackDisplayEvent.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.android.core.update.base.SystemUtils;
import com.norrinix.common.utils.Logger;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.R;
import com.norrinix.loader.listener.AdListener;
import com.norrinix.loader.listener.InterstitialAdListener;
import com.norrinix.loader.listener.InterstitialCallBack;
import com.norrinix.loader.listener.InterstitialCallBackAbstract;
import com.norrinix.loader.listener.NativeAdCallBackAbstract;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.RewardeVideoCallBack;
import com.norrinix.loader.listener.RewardedVideoAdListener;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.AppWallPolicy;
import com.norrinix.loader.policy.BannerPolicy;
import com.norrinix.loader.policy.InterstitialPolicy;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.policy.RewardeVideoPolicy;
import com.norrinix.loader.view.MediaView;
import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.InterstitialListener;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGInterstitialHandler;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.MtgWallHandler;
import com.mintegral.msdk.out.NativeListener;
import com.mintegral.msdk.out.RewardVideoListener;

import app.util.WindowUtils;
import ads.sdk.model.AdSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mintegral SDK的封装类。
 */
public class MintegralAdWrapper extends ISDKWrapper {
    /**
     * The tag is built when the field is initialised, so it always ends with the constant from
     * getSdkVersion. Every log line in this class shares it.
     */
    String logTag = "MintegralAdWrapper_MAL_" + this.getSdkVersion();
    /**
     * Ad count set through initSdk's "ad_count" extra. Zero means no override, so requestNativeAd
     * falls back to the count in AdConfig. A non-zero value replaces the configured count for
     * every native feed request.
     */
    private int adCount = 0;

    /**
     * 不支持同步请求，返回null
     */
    @Override
    public AdResponse requestAdSync(AdConfig adConfig) throws Exception {
        // Mintegral results arrive only through listener callbacks, so this wrapper has no
        // blocking path. Callers must use requestAdAsync.
        return null;
    }

    @Override
    public void requestAdAsync(AdConfig adConfig, AdCallback adCallback) throws Exception {
        // The requester holds the start time and the hasResponse flag that every listener below
        // reads. Those listeners report success, failure, no-ad or no-network through it.
        AsyncAdRequester requester = new AsyncAdRequester(adConfig, adCallback);
        requester.request();
    }

    @Override
    public void doRequestAd(AsyncAdRequester requester,
                            final AdConfig adConfig, final AdCallback adCallback) {
        // The policy's runtime type chooses the request path. A policy of any other type is
        // reported as unsupported.
        AdRequestPolicy policy = adConfig.getPolicy();

        if (policy instanceof BannerPolicy) {
            requestBannerAd(requester, adConfig, (BannerPolicy) policy);

        } else if (policy instanceof InterstitialPolicy) {
            // The sub type only matters for the native interstitial check. For example, ad type
            // "insert_video_adv" with sub type "native_full_adv" still goes to the native
            // interstitial path, because that check comes first.
            final String subAdType = adConfig.getAdSubType();
            if ("native_full_adv".equals(adConfig.getAdType()) || "native_full_adv".equals(subAdType)) {
                requestNativeInterstitialAd(requester, adConfig, (InterstitialPolicy) policy);
            } else if ("insert_video_adv".equals(adConfig.getAdType())) {
                // Only the ad type, not the sub type, selects interstitial video. Any other
                // interstitial falls through to the plain interstitial handler.
                requestInterstitialVideoAd(requester, adConfig, (InterstitialPolicy) policy);
            } else {
                requestInterstitialAd(requester, adConfig, (InterstitialPolicy) policy);
            }
        } else if (policy instanceof NativePolicy) {
            requestNativeAd(requester, adConfig, (NativePolicy) policy);

        } else if (policy instanceof RewardeVideoPolicy) {
            requestRewardedVideoAd(requester, adConfig, (RewardeVideoPolicy) policy);

        } else if (policy instanceof AppWallPolicy) {
            requestAppWall(requester, adConfig, (AppWallPolicy) policy);

        } else {
            requester.onNotSupportAdType();
        }
    }

    @Override
    public boolean isSupportBanner() {
        // These capability flags report false whatever doRequestAd can route. Callers that check
        // them see no support for banner, interstitial or rewarded video from this wrapper.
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
    public void initSdk(final Context context, Map<String, Object> extras) {
        // The context is stored before the extras are read. Every later request builds its
        // Mintegral handler from this field, even when extras is null and the SDK is never
        // initialised here.
        this.context = context;
        if (extras != null) {
            Logger.debug(logTag, "extras = " + extras.toString());
            Object appIdObj = extras.get("app_id");
            String appId = "";
            // The cast to int needs the extra to be an Integer. Any other boxed type throws a
            // ClassCastException out of initSdk.
            Object adCount = extras.get("ad_count");
            if (adCount != null) {
                this.adCount = (int) adCount;
                Logger.debug(logTag, "adCount = " + this.adCount);
            }
            // SDK init happens only when "app_id" is a non-empty String and the inherited handler
            // exists. Otherwise only the context and ad count are recorded.
            if (appIdObj instanceof String) {
                appId = (String) appIdObj;
                if (!TextUtils.isEmpty(appId) && handler != null) {
                    final String finalAppId = appId;
                    // Initialisation runs later on the handler's thread rather than inline.
                    // Requests made before the posted runnable executes may reach an SDK that has
                    // not yet been initialised.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
                                //第一个参数为appId,第二个参数为appKey
                                Map<String, String> map = sdk.getMTGConfigurationMap(finalAppId, "YOUR_MINTEGRAL_APP_KEY");
                                // The SDK debug flag is copied from the logger's flag before init,
                                // so SDK logging follows the app's debug setting.
                                MIntegralConstans.DEBUG = Logger.DEBUG;
                                sdk.init(map, MintegralAdWrapper.this.context);
                            } catch (Exception e) {
                                // Init failures are only logged. The wrapper stays usable, and
                                // later requests surface their own load errors.
                                Logger.info(logTag, "init Exception : " + e);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 原生Banner
     */
    private void requestBannerAd(final AsyncAdRequester requester, final AdConfig adConfig, final BannerPolicy policy) {
        // The container may be null. In that case the inflated banner view is handed to the
        // listener instead of being attached here.
        final ViewGroup adContainer = policy.getAdContainer();
        final AdListener listener = policy.getListener();
        final AdSession session = adConfig.getAdSession();

        Logger.debug(logTag, "requestBannerAd");

        // The banner asks for a single non-video native ad and renders it with the banner layout.
        Map<String, Object> properties = MtgNativeHandler.getNativeProperties(adConfig.getAdUnitId());
        properties.put("ad_num", 1);
        properties.put("videoSupport", false);
        final MtgNativeHandler mHandler = new MtgNativeHandler(properties, context);
        mHandler.setAdListener(new NativeListener.NativeAdListener() {
            @Override
            public void onAdLoadError(String s) {
                Logger.debug(logTag, "requestBannerAd, onAdLoadError, error: " + s);
                reportLoadFailure(s, requester);
            }

            @Override
            public void onAdLoaded(List<Campaign> list, int i) {
                Long useTime2 = System.currentTimeMillis() - requester.getRequestStartTime();
                Logger.debug(logTag, "requestBannerAd, onAdLoaded, useTime = " + useTime2);

                // A load that finishes after the requester has already answered is reported as a
                // success timeout with code "100", and nothing is shown.
                if (requester.hasResponse) {
                    requester.onAdLoadFailedCallback("AD_LOAD_SUCCESS_TIMEOUT", "100", "ad request has expired");
                    return;
                }
                if (list != null && !list.isEmpty()) {
                    // Each campaign gets its own inflated view. Each one replaces the container's
                    // previous child and triggers its own success callback, so only the last view
                    // stays in the container.
                    for (final Campaign campaign : list) {
                        final View view = inflateBannerAd(context, campaign);
                        if (view != null) {
                            // registerView ties the view to the campaign so the SDK can report
                            // clicks and impressions through onAdClick and onLoggingImpression.
                            mHandler.registerView(view, campaign);
                            setDisplayListener(view, session);
                            if (adContainer != null) {
                                adContainer.removeAllViews();
                                adContainer.addView(view);
                            }
                            // The listener receives null when the wrapper placed the view itself,
                            // and the view when the caller must place it.
                            listener.onAdLoaded(adContainer != null ? null : view);
                            requester.onAdLoadSuccessCallback();
                        }
                    }
                } else {
                    // An empty or null campaign list counts as no fill rather than as a load
                    // error.
                    requester.onNoAd();
                }
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {
                Logger.debug(logTag, "requestBannerAd, onAdFramesLoaded");
            }

            @Override
            public void onAdClick(Campaign campaign) {
                Logger.debug(logTag, "requestBannerAd, onAdClick");
                listener.onAdClicked();
                trackClickEvent(context, session);
            }

            @Override
            public void onLoggingImpression(int i) {
                Logger.debug(logTag, "requestBannerAd, onLoggingImpression");
                // Impressions are counted from the SDK's logging callback, not from the display
                // listener set at registration.
                listener.onAdImpression();
                trackDisplayEvent(context, session);
            }
        });
        mHandler.load();
    }

    private View inflateBannerAd(Context context, Campaign campaign) {
        try {
            // The layout is inflated without a parent, so the caller decides where it is attached.
            View adView = LayoutInflater.from(context).inflate(R.layout.reaper_banner_layout_mintegral, null, false);
            if (adView == null) {
                Logger.info(logTag, "inflateBannerAd adView is null");
                return null;
            }

            String adTitle = campaign.getAppName();
            String iconUrl = campaign.getIconUrl();
            String adDesc = campaign.getAppDesc();
            String btnText = campaign.getAdCall();

            Logger.info(logTag, "inflateBannerAd adTitle: " + adTitle
                    + ", adDesc: " + adDesc + ", btnText: " + btnText
                    + ", iconUrl: " + iconUrl);

            //icon
            View iconView = adView.findViewById(R.id.icon);
            // Each field is shown only when the campaign supplies a non-empty value and hidden
            // otherwise. This keeps empty slots from taking space in the banner.
            if (iconView != null) {
                if (iconView instanceof ImageView) {
                    if (!TextUtils.isEmpty(iconUrl)) {
                        // Glide loads the icon asynchronously, so the view may stay blank until
                        // the image arrives.
                        Glide.with(context).load(iconUrl).into(((ImageView) iconView));
                        iconView.setVisibility(View.VISIBLE);
                    } else {
                        iconView.setVisibility(View.GONE);
                    }
                } else {
                    iconView.setVisibility(View.GONE);
                }
            }

            //title
            TextView titleView = adView.findViewById(R.id.title);
            if (titleView != null) {
                if (!TextUtils.isEmpty(adTitle)) {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(adTitle);
                } else {
                    titleView.setVisibility(View.GONE);
                }
            }

            //desc
            TextView descView = adView.findViewById(R.id.text);
            if (descView != null) {
                if (!TextUtils.isEmpty(adDesc)) {
                    descView.setVisibility(View.VISIBLE);
                    descView.setText(adDesc);
                } else {
                    descView.setVisibility(View.GONE);
                }
            }

            //button
            Button btnView = adView.findViewById(R.id.btn_action);
            if (btnView != null) {
                if (!TextUtils.isEmpty(btnText)) {
                    btnView.setVisibility(View.VISIBLE);
                    btnView.setText(btnText);
                } else {
                    btnView.setVisibility(View.GONE);
                }
            }
            return adView;
        } catch (Exception e) {
            Logger.info(logTag, "inflateBannerAd Exception : " + e);
        }

        return null;
    }

    private void requestInterstitialAd(final AsyncAdRequester requester, final AdConfig adConfig, final InterstitialPolicy policy) {
        final InterstitialAdListener listener = policy.getListener();
        final AdSession session = adConfig.getAdSession();

        Logger.debug(logTag, "requestInterstitialAd adId: " + adConfig.getAdUnitId());

        // The plain interstitial handler takes its unit id through a property map rather than the
        // native properties helper.
        HashMap<String, Object> properties = new HashMap<String, Object>();
        String adUnitId = adConfig.getAdUnitId();
        properties.put("unit_id", adUnitId);

        final MTGInterstitialHandler mMTGInterstitialHandler = new MTGInterstitialHandler(context, properties);
        mMTGInterstitialHandler.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialLoadSuccess() {
                Long useTime = System.currentTimeMillis() - requester.getRequestStartTime();
                Logger.debug(logTag, "requestInterstitialAd, onInterstitialLoadSuccess, useTime = " + useTime);
                // The same late-result guard as the banner path applies. A success that arrives
                // after the requester answered becomes a code "100" timeout.
                if (requester.hasResponse) {
                    requester.onAdLoadFailedCallback("AD_LOAD_SUCCESS_TIMEOUT", "100", "ad request has expired");
                    return;
                }

                Logger.debug(logTag, "onAdLoaded interstitial ad ");
                // Success is reported to the requester only when there is a listener to receive
                // the ad. A null listener turns the load into a failure instead.
                if (listener != null) {
                    requester.onAdLoadSuccessCallback();
                    listener.onAdLoadedInterstitial(new InterstitialCallBack() {
                        @Override
                        public void destroyInterstitialAd() {
                            Logger.debug(logTag, "requestInterstitialAd, onInterstitialLoadSuccess, destroyInterstitialAd");
                        }

                        @Override
                        public boolean isInterstitialAdLoaded() {
                            Logger.debug(logTag, "requestInterstitialAd, onInterstitialLoadSuccess, isInterstitialAdLoaded");
                            // The check reads only the captured handler reference, which is set
                            // when the request starts. It does not ask the SDK whether the ad is
                            // still ready.
                            if (mMTGInterstitialHandler != null) {
                                return true;
                            } else {
                                return false;
                            }
                        }

                        @Override
                        public void showInterstitialAd() {
                            // The no-argument form delegates with a null app ad id, which is
                            // stored on the session like any other value.
                            showInterstitialAd(null);
                        }

                        @Override
                        public void showInterstitialAd(String appAdId) {
                            session.setAppAdId(appAdId);
                            Logger.debug(logTag, "requestInterstitialAd, onInterstitialLoadSuccess, showInterstitialAd");
                            if (null != mMTGInterstitialHandler) {
                                // Showing relies on the earlier preload. Display is tracked later
                                // in onInterstitialShowSuccess, not here.
                                mMTGInterstitialHandler.show();
                            }
                        }
                    });
                } else {
                    reportLoadFailure("InterstitialAdListener is null", requester);
                }
            }

            @Override
            public void onInterstitialLoadFail(String errorMsg) {
                Logger.debug(logTag, "requestInterstitialAd, onInterstitialLoadFail errorMsg:" + errorMsg);
                reportLoadFailure(errorMsg, requester);
            }

            @Override
            public void onInterstitialAdClick() {
                Logger.debug(logTag, "requestInterstitialAd, onInterstitialAdClick");
                listener.onAdClicked();
                trackClickEvent(context, session);
            }

            @Override
            public void onInterstitialClosed() {
                Logger.debug(logTag, "requestInterstitialAd, onInterstitialClosed");
                listener.onAdClosed();
            }

            @Override
            public void onInterstitialShowFail(String errorMsg) {
                // Show failures are only logged. The listener gets no callback for them.
                Logger.debug(logTag, "requestInterstitialAd, onInterstitialShowFail errorMsg:" + errorMsg);
            }

            @Override
            public void onInterstitialShowSuccess() {
                Logger.debug(logTag, "requestInterstitialAd, onInterstitialShowSuccess");
                trackDisplayEvent(context, session);
            }
        });
        // preload starts the request. Its result arrives in onInterstitialLoadSuccess or
        // onInterstitialLoadFail above.
        mMTGInterstitialHandler.preload();
    }

    /**
     * 插屏视频
     */
    private void requestInterstitialVideoAd(final AsyncAdRequester requester, final AdConfig adConfig, final InterstitialPolicy policy) {
        final InterstitialAdListener listener = policy.getListener();
        // Interstitial video handlers are built from the policy's Activity, not the stored
        // application context.
        final Activity activity = policy.getActivity();
        final AdSession session = adConfig.getAdSession();

        Logger.debug(logTag, "requestInterstitialVideoAd adId: " + adConfig.getAdUnitId());

        final MTGInterstitialVideoHandler mMTGInterstitialVideoHandler = new MTGInterstitialVideoHandler(activity, adConfig.getAdUnitId());
        mMTGInterstitialVideoHandler.setInterstitialVideoListener(new InterstitialVideoListener() {
            @Override
            public void onEndcardShow(String placementID) {
                Logger.debug(logTag, "requestInterstitialVideoAd, onEndcardShow : " + placementID);
            }

            @Override
            public void onLoadSuccess(String placementID) {
                // This earlier load stage is only logged. Success is reported once the video
                // itself has loaded, in onVideoLoadSuccess.
                Logger.debug(logTag, "requestInterstitialVideoAd, onLoadSuccess,  s: " + placementID);
            }

            @Override
            public void onShowFail(String errorMsg) {
                Logger.debug(logTag, "requestInterstitialVideoAd, onShowFail");
            }

            @Override
            public void onVideoComplete(String placementID) {
                Logger.debug(logTag, "requestInterstitialVideoAd, onVideoComplete : " + placementID);
            }

            @Override
            public void onVideoLoadFail(String errorMsg) {
                Logger.debug(logTag, "requestInterstitialVideoAd, onVideoLoadFail errorMsg:" + errorMsg);
                reportLoadFailure(errorMsg, requester);
            }

            @Override
            public void onAdClose(boolean isCompleteView) {
                Logger.debug(logTag, "requestInterstitialVideoAd, onAdClose");
                listener.onAdClosed();
            }

            @Override
            public void onAdShow() {
                Logger.debug(logTag, "requestInterstitialVideoAd, onAdShow");
                // Display tracking and the impression callback both come from the SDK's show
                // event.
                trackDisplayEvent(context, session);
                listener.onAdImpression();
            }

            @Override
            public void onVideoAdClicked(String placementID) {
                Logger.debug(logTag, "requestInterstitialVideoAd, onVideoAdClicked");
                listener.onAdClicked();
                trackClickEvent(context, session);
            }

            @Override
            public void onVideoLoadSuccess(String placementID) {
                Long useTime = System.currentTimeMillis() - requester.getRequestStartTime();
                Logger.debug(logTag, "requestInterstitialVideoAd, onVideoLoadSuccess, useTime = " + useTime);
                // As in the other load paths, a video that loads after the requester answered is
                // reported as a code "100" timeout.
                if (requester.hasResponse) {
                    requester.onAdLoadFailedCallback("AD_LOAD_SUCCESS_TIMEOUT", "100", "ad request has expired");
                    return;
                }

                Logger.debug(logTag, "onAdLoaded interstitial ad ");
                if (listener != null) {
                    requester.onAdLoadSuccessCallback();
                    listener.onAdLoadedInterstitial(new InterstitialCallBack() {
                        @Override
                        public void destroyInterstitialAd() {
                            Logger.debug(logTag, "requestInterstitialVideoAd, onVideoLoadSuccess, destroyInterstitialAd");
                        }

                        @Override
                        public boolean isInterstitialAdLoaded() {
                            Logger.debug(logTag, "requestInterstitialVideoAd, onVideoLoadSuccess, isInterstitialAdLoaded");
                            // Readiness is judged only by the handler reference, which is always
                            // set once the request has started.
                            return mMTGInterstitialVideoHandler != null;
                        }

                        @Override
                        public void showInterstitialAd() {
                            showInterstitialAd(null);
                        }

                        @Override
                        public void showInterstitialAd(String appAdId) {
                            session.setAppAdId(appAdId);
                            Logger.debug(logTag, "requestInterstitialVideoAd, onVideoLoadSuccess, showInterstitialAd");
                            if (null != mMTGInterstitialVideoHandler) {
                                mMTGInterstitialVideoHandler.show();
                            }
                        }
                    });
                } else {
                    reportLoadFailure("InterstitialAdListener is null", requester);
                }
            }
        });
        // load starts the request. onVideoLoadSuccess or onVideoLoadFail then settles it.
        mMTGInterstitialVideoHandler.load();
    }

    private void requestNativeInterstitialAd(final AsyncAdRequester requester, final AdConfig adConfig, final InterstitialPolicy policy) {
        final InterstitialAdListener listener = policy.getListener();
        final Activity activity = policy.getActivity();
        String adId = adConfig.getAdUnitId();
        // In the package named here, a "reaper_" prefix is removed from the unit id. For example,
        // "reaper_123" becomes "123". In any other package the id passes through unchanged.
        if ("com.reaper.demo".equals(context.getPackageName()) && adId.startsWith("reaper_")) {
            adId = adId.replace("reaper_", "");
        }
        Map<String, Object> properties = MtgNativeHandler.getNativeProperties(adId);
        // Unlike the banner path, the number of ads comes from AdConfig and video campaigns are
        // allowed.
        properties.put("ad_num", adConfig.getAdCount());
        properties.put("videoSupport", true);
        final MtgNativeHandler mHandler = new MtgNativeHandler(properties, context);
        final AdSession session = adConfig.getAdSession();
        mHandler.setAdListener(new NativeListener.NativeAdListener() {
            @Override
            public void onAdLoadError(String errorMsg) {
                Logger.debug(logTag, "requestNativeInterstitialAd, onAdLoadError, errorMsg: " + errorMsg);
                reportLoadFailure(errorMsg, requester);
            }

            @Override
            public void onAdLoaded(List<Campaign> list, int i) {
                Long useTime = System.currentTimeMillis() - requester.getRequestStartTime();
                Logger.debug(logTag, "requestNativeInterstitialAd, onAdLoaded, useTime = " + useTime);

                // A load that arrives after the requester answered is turned into a code "100"
                // timeout before any campaign is rendered.
                if (requester.hasResponse) {
                    requester.onAdLoadFailedCallback("AD_LOAD_SUCCESS_TIMEOUT", "100", "ad request has expired");
                    return;
                }

                Logger.debug(logTag, "onUnifiedNativeAdLoaded ");
                if (list == null || list.isEmpty()) {
                    requester.onNoAd();
                    return;
                }

                // Each campaign is rendered into the full-screen native layout with its own
                // binder. Each successful inflation sends one success callback and one
                // interstitial callback, so a list of 3 campaigns can produce 3 of each.
                for (Campaign campaign : list) {
                    NativeViewBinder nativeViewBinder = new NativeViewBinder.Builder(R.layout.reaper_native_interstitial_layout)
                            .setTitleId(R.id.native_ad_title)
                            .setTextId(R.id.native_ad_text)
                            .setMediaId(R.id.native_ad_media)
                            .setImageId(R.id.native_ad_image)
                            .setCallToActionId(R.id.native_ad_call_to_action)
                            .build();
                    final View view = inflateNativeAd(context
                            , campaign
                            , nativeViewBinder);
                    if (view != null) {
                        // If the layout has a child with id ad_container, that child is what the
                        // SDK tracks for clicks. Otherwise the whole inflated view is tracked.
                        View adContainer = view.findViewById(R.id.ad_container);
                        if (adContainer == null) {
                            adContainer = view;
                        }
                        mHandler.registerView(adContainer, campaign);
                        requester.onAdLoadSuccessCallback();
                        listener.onAdLoadedInterstitial(new InterstitialCallBackAbstract() {
                            @Override
                            public void destroyInterstitialAd() {
                                Logger.debug(logTag, "requestNativeInterstitialAd, onAdLoaded, destroyInterstitialAd");
                                // Destroying the ad removes the view from the activity's window.
                                // The Mintegral handler is not released here.
                                WindowUtils.removeFromWindow(activity, view);
                            }

                            @Override
                            public boolean isInterstitialAdLoaded() {
                                Logger.debug(logTag, "requestNativeInterstitialAd, onAdLoaded, isInterstitialAdLoaded");
                                return view != null;
                            }

                            @Override
                            public void showInterstitialAd() {
                                showInterstitialAd(null);
                            }

                            @Override
                            public void showInterstitialAd(String appAdId) {
                                Logger.debug(logTag, "requestNativeInterstitialAd, onAdLoaded, showInterstitialAd appAdId = " + appAdId);
                                session.setAppAdId(appAdId);
                                // The close button and the auto-dismiss timer are set up only when
                                // WindowUtils reports the view was added. A failed add leaves
                                // nothing scheduled.
                                if (WindowUtils.addToWindow(activity, view)) {
                                    final View closeBtn = view.findViewById(R.id.close);
                                    if (closeBtn != null) {
                                        closeBtn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                WindowUtils.removeFromWindow(activity, view);
                                            }
                                        });
                                    }
                                    long showTime = adConfig.getShowTime();
                                    Logger.info(logTag, "showTime = " + showTime);
                                    // A show time of zero or less keeps the view up until the
                                    // close button or destroyInterstitialAd removes it.
                                    if (showTime > 0L) {
                                        // 展示时长（秒）到期后自动移除
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                WindowUtils.removeFromWindow(activity, view);
                                            }
                                        }, showTime * 1000L);
                                    }
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {
                Logger.debug(logTag, "requestNativeInterstitialAd, onAdFramesLoaded, list: " + list);
            }

            @Override
            public void onAdClick(Campaign campaign) {
                Logger.debug(logTag, "requestNativeInterstitialAd, onAdClick, campaign: " + campaign);
                listener.onAdClicked();
                trackClickEvent(context, session);
            }

            @Override
            public void onLoggingImpression(int i) {
                // The SDK's impression callback drives both the listener's impression event and
                // display tracking for this native interstitial.
                Logger.debug(logTag, "requestNativeInterstitialAd, onAdFramesLoaded, i: " + i);
                listener.onAdImpression();
                trackDisplayEvent(context, session);
            }
        });
        mHandler.load();
    }

    /**
     * Maps an SDK failure onto the requester's failure codes. If the requester has already
     * answered, the failure becomes "AD_LOAD_FAILED_TIMEOUT" with code "101" and the SDK message
     * is dropped. Otherwise it is reported as "AD_LOAD_FAILED_ON_TIME" with code "0" and the SDK's
     * own message.
     */
    private void reportLoadFailure(String errorMsg, final AsyncAdRequester requester) {
        if (requester.hasResponse) {
            requester.onAdLoadFailedCallback("AD_LOAD_FAILED_TIMEOUT", "101", "ad request has expired");
        } else {
            requester.onAdLoadFailedCallback("AD_LOAD_FAILED_ON_TIME", "0", errorMsg);
        }
    }

    private View inflateNativeAd(Context context, Campaign campaign, NativeViewBinder nativeViewBinder) {
        try {
            // The layout comes from the caller's binder. The same campaign can therefore be
            // rendered into different layouts by different callers.
            View adView = LayoutInflater.from(context).inflate(nativeViewBinder.getLayoutId(), null, false);
            if (adView == null) {
                Logger.info(logTag, "inflateAd adView is null");
                return null;
            }

            String adTitle = campaign.getAppName();
            String adDesc = campaign.getAppDesc();
            String btnText = campaign.getAdCall();
            String imageUrl = campaign.getImageUrl();
            String iconUrl = campaign.getIconUrl();

            Logger.info(logTag, "inflateAd adTitle: " + adTitle
                    + ", adDesc: " + adDesc + ", btnText: " + btnText
                    + ", imageUrl: " + imageUrl + ", iconUrl: " + iconUrl);

            //Ad flag
            View adFlagView = adView.findViewById(nativeViewBinder.getAdFlagId());
            // The ad flag gets default text only when its text is empty, and a default background
            // only when none is set. Any styling already in the layout is kept.
            if (adFlagView != null && adFlagView instanceof TextView) {
                adFlagView.setVisibility(View.VISIBLE);

                //AD标识文字，为空时使用默认的
                TextView adFlag = (TextView) adFlagView;
                if (TextUtils.isEmpty(adFlag.getText())) {
                    adFlag.setText(R.string.ad_flag);
                }

                //AD标识背景，为空时使用默认的
                if (adFlagView.getBackground() == null) {
                    Drawable drawable = this.context.getResources().getDrawable(R.drawable.ad_flag_bg);
                    // When the default background is a GradientDrawable, its stroke is drawn in
                    // the flag's default text colour, so the border matches the label.
                    if (adFlag.getTextColors() != null && drawable instanceof GradientDrawable) {
                        int strokeWidth = this.context.getResources().getDimensionPixelSize(R.dimen.ad_flag_bg_stroke_width);
                        ((GradientDrawable) drawable).setStroke(strokeWidth,
                                adFlag.getTextColors().getDefaultColor());
                    }
                    adFlagView.setBackground(drawable);
                }
            }

            //Choices icon
            ViewGroup choicesIcon = (ViewGroup) adView.findViewById(nativeViewBinder.getChoicesIconId());
            // The choices icon, body and social context slots are always hidden, because this
            // renderer fills none of them from the campaign.
            if (choicesIcon != null) {
                choicesIcon.setVisibility(View.GONE);
            }

            TextView adBodyView = (TextView) adView.findViewById(nativeViewBinder.getBodyId());
            if (adBodyView != null) {
                adBodyView.setVisibility(View.GONE);
            }

            TextView adSocialContextView = (TextView) adView.findViewById(nativeViewBinder.getSocialContextId());
            if (adSocialContextView != null) {
                adSocialContextView.setVisibility(View.GONE);
            }
            //media, image
            {
                MediaView mediaView = (MediaView) adView.findViewById(nativeViewBinder.getMediaId());
                View imageView = adView.findViewById(nativeViewBinder.getImageId());

                // If the layout has a media slot, it takes priority. The image view is hidden, and
                // an SDK media view playing the campaign fills the slot. The image URL is used
                // only when there is no media slot.
                if (mediaView != null) {
                    if (imageView != null) {
                        imageView.setVisibility(View.GONE);
                    }
                    mediaView.setVisibility(View.VISIBLE);

                    MTGMediaView mtgMediaView = new MTGMediaView(this.context);
                    // Full screen and video refresh are both turned off on the embedded media
                    // view, so it stays inside the ad layout.
                    mtgMediaView.setIsAllowFullScreen(false);
                    mtgMediaView.setAllowVideoRefresh(false);
                    mtgMediaView.setNativeAd(campaign);

                    mediaView.addView(mtgMediaView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                } else if (imageView instanceof ImageView) {
                    if (!TextUtils.isEmpty(imageUrl)) {
                        Glide.with(this.context).load(imageUrl).into((ImageView) imageView);
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                }
            }

            // The binder's icon image slot shows the campaign icon. The separate icon slot below
            // is always hidden.
            View iconlogoView = adView.findViewById(nativeViewBinder.getIconImageId());
            if (iconlogoView != null) {
                if (iconlogoView instanceof ImageView) {
                    if (!TextUtils.isEmpty(iconUrl)) {
                        Glide.with(context).load(iconUrl).into((ImageView) iconlogoView);
                        iconlogoView.setVisibility(View.VISIBLE);
                    } else {
                        iconlogoView.setVisibility(View.GONE);
                    }
                } else {
                    iconlogoView.setVisibility(View.GONE);
                }
            }
            View iconView = adView.findViewById(nativeViewBinder.getIconId());
            if (iconView != null) {
                iconView.setVisibility(View.GONE);
            }
            //title
            TextView titleView = (TextView) adView.findViewById(nativeViewBinder.getTitleId());
            // Each do-while(false) block lets a missing view skip its field with break. Execution
            // then moves on to the next field.
            do {
                if (titleView == null) {
                    break;
                }

                if (!TextUtils.isEmpty(adTitle)) {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(adTitle);
                } else {
                    titleView.setVisibility(View.GONE);
                }
            } while (false);
            //text
            TextView textView = (TextView) adView.findViewById(nativeViewBinder.getTextId());
            do {
                if (textView == null) {
                    break;
                }

                if (!TextUtils.isEmpty(adDesc)) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(adDesc);
                } else {
                    textView.setVisibility(View.GONE);
                }
            } while (false);
            //call to action
            Button mCallToActionBtn = (Button) adView.findViewById(nativeViewBinder.getCallToActionId());
            do {
                if (mCallToActionBtn == null) {
                    break;
                }

                if (!TextUtils.isEmpty(btnText)) {
                    mCallToActionBtn.setVisibility(View.VISIBLE);
                    mCallToActionBtn.setText(btnText);
                } else {
                    mCallToActionBtn.setVisibility(View.GONE);
                }
            } while (false);
            return adView;
        } catch (Exception e) {
            // Any exception while binding makes this return null. The callers then skip or log
            // that campaign.
            Logger.info(logTag, "inflateAd Exception : " + e);
        }

        return null;
    }

    /**
     * 原生信息流
     */
    private void requestNativeAd(final AsyncAdRequester requester, final AdConfig adConfig, final NativePolicy policy) {
        final NativeAdListener listener = policy.getListener();
        Map<String, Object> properties = MtgNativeHandler.getNativeProperties(adConfig.getAdUnitId());
        // An ad count from initSdk replaces the configured one. For example, adCount 3 asks for 3
        // ads whatever AdConfig says, while adCount 0 uses adConfig.getAdCount().
        properties.put("ad_num", adCount == 0 ? adConfig.getAdCount() : adCount);
        properties.put("videoSupport", true);

        final MtgNativeHandler mHandler = new MtgNativeHandler(properties, context);
        final AdSession session = adConfig.getAdSession();
        mHandler.setAdListener(new NativeListener.NativeAdListener() {
            @Override
            public void onAdLoadError(String errorMsg) {
                Logger.debug(logTag, "requestNativeAd, onAdLoadError, errorMsg: " + errorMsg);
                reportLoadFailure(errorMsg, requester);
            }

            @Override
            public void onAdLoaded(final List<Campaign> list, int i) {
                Logger.debug(logTag, "onUnifiedNativeAdLoaded ");
                // A load that arrives after the requester answered is turned into a code "100"
                // timeout before any campaign reaches the listener.
                if (requester.hasResponse) {
                    requester.onAdLoadFailedCallback("AD_LOAD_SUCCESS_TIMEOUT", "100", "ad request has expired");
                    return;
                }
                if (list == null || list.isEmpty()) {
                    requester.onNoAd();
                    return;
                }
                // Each campaign gets its own callback object, and all of them share one handler.
                // The requester sees a single success after the loop, not one per campaign.
                for (final Campaign campaign : list) {
                    Long useTime = System.currentTimeMillis() - requester.getRequestStartTime();
                    Logger.debug(logTag, "requestNativeAd, onAdLoaded, useTime = " + useTime + " , size = " + list.size());

                    // hasResponse is checked again for each campaign, so a timeout between
                    // campaigns stops delivery partway through the list.
                    if (requester.hasResponse) {
                        requester.onAdLoadFailedCallback("AD_LOAD_SUCCESS_TIMEOUT", "100", "ad request has expired");
                        return;
                    }
                    listener.onAdLoadedNative(new NativeAdCallBackAbstract() {
                        @Override
                        public void destroyNativeAd() {
                            Logger.debug(logTag, "requestNativeAd, onAdLoaded, destroyNativeAd");
                            if (mHandler != null) {
                                // All callbacks from this load share one handler. Releasing it
                                // from one ad also releases it for the others from the same load.
                                mHandler.release();
                            }
                        }

                        @Override
                        public boolean isNativeAdLoaded() {
                            boolean isLoad = false;
                            if (campaign != null) {
                                isLoad = true;
                            }
                            Logger.debug(logTag, "requestNativeAd, onAdLoaded, isNativeAdLoaded, isLoad: " + isLoad);
                            return isLoad;
                        }

                        @Override
                        public void showNativeAd(ViewGroup adContainer, NativeViewBinder nativeViewBinder) {
                            showNativeAd(adContainer, nativeViewBinder, null);
                        }

                        @Override
                        public void showNativeAd(ViewGroup adContainer, NativeViewBinder nativeViewBinder, String appAdId) {
                            Logger.debug(logTag, "onAdLoadedNative , showNativeAd appAdId = " + appAdId);
                            session.setAppAdId(appAdId);
                            // Each show call inflates a new view from the given binder and
                            // registers it with the campaign. It is then handed to addView2
                            // together with the caller's container. If inflation fails, nothing is
                            // added and the failure is only logged.
                            View adView = inflateNativeAd(context, campaign, nativeViewBinder);
                            if (adView != null) {
                                mHandler.registerView(adView, campaign);
                                addView2(adContainer, adView);
                            } else {
                                Logger.debug(logTag, "requestNativeAd, onAdLoaded,  adView is null");
                            }
                        }
                    });
                }
                requester.onAdLoadSuccessCallback();
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {
                Logger.debug(logTag, "requestNativeAd, onAdFramesLoaded");
            }

            @Override
            public void onAdClick(Campaign campaign) {
                Logger.debug(logTag, "requestNativeAd, onAdClick");
                listener.onAdClicked();
                trackClickEvent(context, session);
            }

            @Override
            public void onLoggingImpression(int i) {
                Logger.debug(logTag, "requestNativeAd, onLoggingImpression");
                listener.onAdImpression();
                trackDisplayEvent(context, session);
            }
        });
        // load starts the request. Its result arrives in onAdLoaded or onAdLoadError.
        mHandler.load();
    }

    /**
     * 激励视频
     */
    private void requestRewardedVideoAd(
            final ISDKWrapper.AsyncAdRequester requester, final AdConfig adConfig, final RewardeVideoPolicy policy) {
        final RewardedVideoAdListener listener = policy.getListener();
        final Activity activity = policy.getActivity();
        // The rewarded handler is built from the policy's Activity and the unit id.
        final MTGRewardVideoHandler mMTGRewardVideoHandler = new MTGRewardVideoHandler(activity, adConfig.getAdUnitId());
        final AdSession session = adConfig.getAdSession();
        mMTGRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onLoadSuccess(String placementID) {
                // This earlier load stage is only logged. The requester is answered once the video
                // has loaded.
                Logger.debug(logTag, "requestRewardedVideoAd, onLoadSuccess:" + Thread.currentThread());
            }

            @Override
            public void onVideoLoadSuccess(String placementID) {
                Long useTime = System.currentTimeMillis() - requester.getRequestStartTime();
                Logger.debug(logTag, "requestRewardedVideoAd, onVideoLoadSuccess, useTime = " + useTime);

                // A video that loads after the requester answered is reported as a code "100"
                // timeout, and the listener never receives the ad.
                if (requester.hasResponse) {
                    requester.onAdLoadFailedCallback("AD_LOAD_SUCCESS_TIMEOUT", "100", "ad request has expired");
                    return;
                }
                requester.onAdLoadSuccessCallback();

                listener.onRewardedVideoAdLoaded(new RewardeVideoCallBack() {
                    @Override
                    public boolean isRewardedVideoAdLoaded() {
                        Logger.debug(logTag, "requestRewardedVideoAd, onVideoLoadSuccess, isRewardedVideoAdLoaded");
                        // Unlike the interstitial paths, readiness here also asks the SDK through
                        // isReady, so an ad that is already used or expired reports false.
                        if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady()) {
                            return true;
                        } else {
                            return false;
                        }
                    }

                    @Override
                    public void showRewardedVideoAd() {
                        Logger.debug(logTag, "requestRewardedVideoAd, onVideoLoadSuccess, showRewardedVideoAd");
                        if (null != mMTGRewardVideoHandler) {
                            mMTGRewardVideoHandler.show("1");
                        }
                    }

                    @Override
                    public void onResume() {
                        Logger.debug(logTag, "requestRewardedVideoAd, onVideoLoadSuccess, onResume");
                    }

                    @Override
                    public void onPause() {
                        Logger.debug(logTag, "requestRewardedVideoAd, onVideoLoadSuccess, onPause");
                    }

                    @Override
                    public void onDestroy() {
                        Logger.debug(logTag, "requestRewardedVideoAd, onVideoLoadSuccess, onDestroy");
                    }
                });
            }

            @Override
            public void onVideoLoadFail(String errorMsg) {
                Logger.info(logTag, "requestRewardedVideoAd, onVideoLoadFail errorMsg:" + errorMsg);
                reportLoadFailure(errorMsg, requester);
            }

            @Override
            public void onAdShow() {
                Logger.debug(logTag, "requestRewardedVideoAd, onAdShow");
                listener.onAdImpression();
                trackDisplayEvent(context, session);
            }

            @Override
            public void onAdClose(boolean rewardinfo, String rewardName, float value) {
                Logger.debug(logTag, "requestRewardedVideoAd, onAdClose rewardinfo :" + "RewardName:" + rewardName + "RewardAmout:" + value + " isCompleteView：" + rewardinfo);
                // The completed callback fires before the closed callback, and only when the SDK's
                // first close argument is true.
                if (rewardinfo) {
                    listener.onRewardedVideoCompleted();
                }
                listener.onAdClosed();
            }

            @Override
            public void onShowFail(String errorMsg) {
                // Show failures are only logged. The listener is not told.
                Logger.debug(logTag, "requestRewardedVideoAd, onShowFail, errorMsg: " + errorMsg);
            }

            @Override
            public void onVideoAdClicked(String placementID) {
                Logger.debug(logTag, "requestRewardedVideoAd, onVideoAdClicked");
                listener.onAdClicked();
                trackClickEvent(context, session);
            }

            @Override
            public void onVideoComplete(String placementID) {
                Logger.debug(logTag, "requestRewardedVideoAd, onVideoComplete : " + placementID);

            }

            @Override
            public void onEndcardShow(String placementID) {
                Logger.debug(logTag, "requestRewardedVideoAd, onEndcardShow : " + placementID);

            }
        });
        // load starts the request. Its result arrives in onVideoLoadSuccess or onVideoLoadFail.
        mMTGRewardVideoHandler.load();
    }

    /**
     * 积分墙
     */
    private void requestAppWall(final AsyncAdRequester requester, final AdConfig adConfig, final AppWallPolicy policy) {
        // A network type of 0 from SystemUtils is treated as no network, and the wall is not
        // started.
        if (SystemUtils.getNetworkType(context) == 0) {
            requester.onNoNetwork();
        } else {
            // The wall is started right away, and success is reported as soon as startWall
            // returns. No SDK load callback is waited for.
            Map<String, Object> properties = MtgWallHandler.getWallProperties(adConfig.getAdUnitId());
            MtgWallHandler mWallHandler = new MtgWallHandler(properties, context);
            mWallHandler.startWall();

            if (policy != null && policy.getListener() != null) {
                // The app wall listener gets null because there is no view to hand over.
                policy.getListener().onAdLoaded(null);
            }
            requester.onAdLoadSuccessCallback();
        }
    }

    @Override
    public String getSdkName() {
        // This is the name under which the loader identifies this network.
        return "mintegral";
    }

    @Override
    public String getSdkVersion() {
        // This version string is also appended to logTag when the wrapper is constructed.
        return "MAL_10.2.41";
    }

    /**
     * Preloading through the session and cache is a no-op for this network. Ads are loaded only
     * through the async request paths.
     */
    @Override
    public void preloadAd(AdSession adSession, KeyValueStore cache) throws Exception {

    }

    @Override
    public void loadAd(AdSession adSession, KeyValueStore cache) throws Exception {

    }

    @Override
    public ResultNode loadAdByType(int posId, AdSession adSession) throws Exception {
        // Loading by position id always returns null here.
        return null;
    }
}
