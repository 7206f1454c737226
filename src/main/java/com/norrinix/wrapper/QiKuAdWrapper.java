/*
 * Builds one ad request for a banner, native or interstitial slot, sends it through AdApi, and
 * checks the first creative of the first returned ad before rendering it. Banners are inflated and
 * shown at once, while native and interstitial ads are handed to the host listener as callback
 * objects that render later when the host calls them. initSdk fills the app fields (name, package,
 * version, user agent) that every later request reads. buildAdRequest rebuilds deviceIdBuilder
 * through buildDeviceIds and then uses it to derive the request id, so those two steps must stay
 * in that order.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.core.update.base.SystemUtils;
import com.norrinix.common.Device;
import com.norrinix.common.util.HashUtils;
import com.norrinix.common.utils.Logger;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.R;
import com.norrinix.loader.entity.AdReqObj;
import com.norrinix.loader.entity.AdResponseObj;
import com.norrinix.loader.entity.AdResponseObj.AdsBean;
import com.norrinix.loader.entity.AdResponseObj.AdsBean.CreativeBean;
import com.norrinix.loader.entity.AdspaceObject;
import com.norrinix.loader.entity.AppObj;
import com.norrinix.loader.entity.DeviceIdObj;
import com.norrinix.loader.entity.DeviceObj;
import com.norrinix.loader.entity.NetworkObject;
import com.norrinix.loader.listener.AdListener;
import com.norrinix.loader.listener.InterstitialAdListener;
import com.norrinix.loader.listener.InterstitialCallBackAbstract;
import com.norrinix.loader.listener.NativeAdCallBackAbstract;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.BannerPolicy;
import com.norrinix.loader.policy.InterstitialPolicy;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.viewholder.BannerAdViewHolder;
import com.norrinix.loader.viewholder.InterstitialAdAdViewHolder;
import com.norrinix.loader.viewholder.NativeAdViewHolder;
import com.norrinix.net.AdApi;
import com.norrinix.net.HttpCallback;
import com.norrinix.net.OkHttpException;

import app.util.WindowUtils;
import ads.sdk.model.AdSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QiKuAdWrapper extends ISDKWrapper {
    /**
     * sdkVersion is declared above logTag, so it is already set when logTag is initialised, giving
     * "QiKuAdWrapper_1.0.0".
     */
    private String sdkVersion = "1.0.0";
    private String apiVersion = "1.0";
    private String sdkVersionCode = "42";
    final String logTag = "QiKuAdWrapper_" + sdkVersion;
    /**
     * Read once when the wrapper is constructed, defaulting to false when the property is absent,
     * and sent unchanged as is_debug on every request.
     */
    boolean debugEnabled = Device.getSystemPropertyBoolean("debug.reaper.qiku.test", false);
    private String appName;
    private String packageName;
    private String appVersion;  // 应用包版本
    private String userAgent;
    private PackageManager packageManager;
    /**
     * Replaced by a new builder on each buildDeviceIds call and holds the plain concatenation of
     * every identifier added there; it stays null until the first request is built.
     */
    private StringBuilder deviceIdBuilder;

    /**
     * These codes are sent as adspace_type and compared again in onSuccess to pick the render
     * path, so the two uses must keep the same values.
     */
    private int nativeAdType = 1;
    private int interstitialAdType = 2;
    private int bannerAdType = 3;

    public int assetTypeFirst = 1;
    public int assetTypeSecond = 2;
    public int assetTypeThird = 3;
    public int assetTypeFourth = 4;

    /**
     * Each identifier in buildDeviceIds is paired with one of these type codes; every entry uses
     * hashTypeNone for hash_type, including the two that carry MD5 values.
     */
    private int primaryDeviceIdType = 3;
    private int hashTypeNone = 0;
    private int secondaryDeviceIdType = 8;
    private int tertiaryDeviceIdType = 4;
    private int md5DeviceIdType = 1;
    private int md5SecondaryDeviceIdType = 9;


    /**
     * Returns a new list [1, 2, 3, 4] on each call, so one request's asset list is never shared
     * with another.
     */
    private ArrayList<Integer> buildAssetList() {
        ArrayList<Integer> assets = new ArrayList<Integer>();
        assets.add(assetTypeFirst);
        assets.add(assetTypeSecond);
        assets.add(assetTypeThird);
        assets.add(assetTypeFourth);
        return assets;
    }

    /**
     * Collects up to five identifiers in a fixed order and skips any that are empty or null. For
     * example, with IMEI "abc", no IMSI and android id "def", the list has two entries and
     * deviceIdBuilder holds "abcdef", with no separator. This method has the side effect of
     * resetting deviceIdBuilder.
     */
    private ArrayList<DeviceIdObj> buildDeviceIds() {
        ArrayList<DeviceIdObj> deviceIds = new ArrayList<DeviceIdObj>();
        deviceIdBuilder = new StringBuilder();
        // imei
        String deviceId = Device.getImei(context);
        if (!TextUtils.isEmpty(deviceId)) {
            DeviceIdObj deviceIdObj = new DeviceIdObj();
            deviceIdObj.device_id = deviceId;
            deviceIdObj.device_id_type = primaryDeviceIdType;
            deviceIdObj.hash_type = hashTypeNone;
            deviceIdBuilder.append(deviceIdObj.device_id);
            deviceIds.add(deviceIdObj);
        }
        // imsi
        String sencondaryDeviceId = Device.getImsi(context);
        if (!TextUtils.isEmpty(sencondaryDeviceId)) {
            DeviceIdObj deviceIdObj = new DeviceIdObj();
            deviceIdObj.device_id = sencondaryDeviceId;
            deviceIdObj.device_id_type = secondaryDeviceIdType;
            deviceIdObj.hash_type = hashTypeNone;
            deviceIdBuilder.append(deviceIdObj.device_id);
            deviceIds.add(deviceIdObj);
        }
        // androidId
        String tertiaryDeviceId = Device.getAndroidId(context);
        if (!TextUtils.isEmpty(tertiaryDeviceId)) {
            DeviceIdObj deviceIdObj = new DeviceIdObj();
            deviceIdObj.device_id = tertiaryDeviceId;
            deviceIdObj.device_id_type = tertiaryDeviceIdType;
            deviceIdObj.hash_type = hashTypeNone;
            deviceIdBuilder.append(deviceIdObj.device_id);
            deviceIds.add(deviceIdObj);
        }
        // 当前DeviceId
        String curDeviceId = Device.getDeviceId(context);
        // When the current device id is empty, both hashed entries are skipped together.
        if (!TextUtils.isEmpty(curDeviceId)) {
            // A null hash drops only this entry; the secondary hash below is still tried.
            String md5DeviceIdStr = HashUtils.md5(curDeviceId);
            if (null != md5DeviceIdStr) {
                String md5LowercaseDeviceId = md5DeviceIdStr.toLowerCase();
                DeviceIdObj deviceIdObj = new DeviceIdObj();
                deviceIdObj.device_id = md5LowercaseDeviceId;
                deviceIdObj.device_id_type = md5DeviceIdType;
                deviceIdObj.hash_type = hashTypeNone;
                deviceIdBuilder.append(deviceIdObj.device_id);
                deviceIds.add(deviceIdObj);
            }

            // Secondary hash of the current device id
            String md5SecondaryDeviceIdStr = HashUtils.secondaryMd5(curDeviceId);
            if (null != md5SecondaryDeviceIdStr) {
                String md5SecondaryLowercaseDeviceId = md5SecondaryDeviceIdStr.toLowerCase();
                DeviceIdObj deviceIdObj = new DeviceIdObj();
                deviceIdObj.device_id = md5SecondaryLowercaseDeviceId;
                deviceIdObj.device_id_type = md5SecondaryDeviceIdType;
                deviceIdObj.hash_type = hashTypeNone;
                deviceIdBuilder.append(deviceIdObj.device_id);
                deviceIds.add(deviceIdObj);
            }

        }
        return deviceIds;
    }

    /**
     * If the package info cannot be read, this returns before setting any field, so appVersion,
     * appName, packageName and userAgent all stay null and are sent as null in requests.
     */
    private void initAppInfo() {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi == null) {
            return;
        }
        // Uses the numeric versionCode, not versionName, so a version code of 42 is sent as "42".
        appVersion = String.valueOf(pi.versionCode);
        packageManager = context.getPackageManager();
        try {
            // loadLabel returns a CharSequence, so the cast fails for a non-String label; that
            // exception is swallowed and appName stays null.
            appName = (String) context.getApplicationInfo().loadLabel(packageManager);
        } catch (Exception e) {
            // ignore
        }
        packageName = context.getPackageName();
        userAgent = Device.getUserAgent(context);
    }

    @Override
    public String getSdkName() {
        return "qiku";
    }

    @Override
    public String getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public void initSdk(Context context, Map<String, Object> params) {
        // The context must be set before initAppInfo, which reads it. initSdk must run before any
        // request, because the app fields in buildAdRequest come from here.
        this.context = context;
        initAppInfo();
    }

    @Override
    public AdResponse requestAdSync(AdConfig adconfig) throws Exception {
        // No synchronous path exists; callers always get null here.
        return null;
    }

    @Override
    public void requestAdAsync(AdConfig adconfig, AdCallback callback) throws Exception {
        new AsyncAdRequester(adconfig, callback).request();
    }

    @Override
    public void doRequestAd(AsyncAdRequester requester, AdConfig adconfig, final AdCallback callback) {
        // Picks the ad type code from the policy's class, and each code later decides which cast
        // and render method onSuccess uses. A policy of any other class gets onNotSupportAdType
        // and sends no request.
        AdRequestPolicy adRequestPolicy = adconfig.getPolicy();
        adRequestPolicy.getListener();
        if (adRequestPolicy instanceof BannerPolicy) {
            requestAd(adconfig, requester, adRequestPolicy, bannerAdType);
        } else if (adRequestPolicy instanceof NativePolicy) {
            requestAd(adconfig, requester, adRequestPolicy, nativeAdType);
        } else if (adRequestPolicy instanceof InterstitialPolicy) {
            requestAd(adconfig, requester, adRequestPolicy, interstitialAdType);
        } else {
            requester.onNotSupportAdType();
        }
    }

    /**
     * Sends the request asynchronously, and each outcome reaches the requester through exactly one
     * of its success, no-ad or failure callbacks.
     */
    private void requestAd(AdConfig adconfig, final AsyncAdRequester requester, AdRequestPolicy adRequestPolicy, final int adType) {
        Logger.debug(logTag, "requestQiKuAd adType = " + adType);
        final AdListener adListener = adRequestPolicy.getListener();
        AdReqObj adReqObj = buildAdRequest(adconfig, adType);
        AdApi.requestAds(adReqObj,
                new HttpCallback<AdResponseObj>() {
                    @Override
                    public void onSuccess(AdResponseObj adResponseObj) {
                        Logger.debug(logTag, "requestNativeAd onSuccess ,  bid = " + (adResponseObj != null ? adResponseObj.getBid() : null));
                        // hasResponse means the requester has already settled, for example on
                        // timeout. A late success is then reported as a failure with code "100",
                        // and nothing is rendered.
                        if (requester.hasResponse) {
                            requester.onAdLoadFailedCallback("AD_LOAD_SUCCESS_TIMEOUT", "100", "ad request has expired");
                            return;
                        }
                        if (adResponseObj == null) {
                            requester.onNoAd();
                            return;
                        }
                        // Only the first ad and its first creative are used, and any extra ones
                        // are ignored. An empty or null ad list counts as no ad, while a null
                        // entry inside a list is reported as a conversion failure.
                        List<AdsBean> adsBeans = adResponseObj.getAds();
                        if (adsBeans != null && adsBeans.size() > 0) {
                            AdsBean adsBean = adsBeans.get(0);
                            if (adsBean != null) {
                                List<CreativeBean> creativeBeans = adsBean.getCreative();
                                if (creativeBeans != null && creativeBeans.size() > 0) {
                                    CreativeBean creativeBean = creativeBeans.get(0);
                                    if (creativeBean != null) {
                                        if (isAdDisplayable(creativeBean)) {
                                            if (adType == bannerAdType) {
                                                // This cast holds because bannerAdType is only
                                                // passed in by doRequestAd after an instanceof
                                                // BannerPolicy check; the native and interstitial
                                                // casts rely on the same pairing.
                                                BannerPolicy bannerPolicy = (BannerPolicy) adRequestPolicy;
                                                showBannerAd(bannerPolicy.getAdContainer(), adconfig, requester, adListener, creativeBean);
                                            } else if (adType == nativeAdType) {
                                                showNativeAd2(adconfig, requester, (NativeAdListener) adListener, creativeBean);
                                            } else if (adType == interstitialAdType) {
                                                showInterstitialAd(adconfig, requester, (InterstitialPolicy) adRequestPolicy, creativeBean);
                                            }
                                        } else {
                                            // A creative rejected by isAdDisplayable is reported
                                            // with numeric code 10070001 and the ad unit id in the
                                            // message.
                                            requester.onAdLoadFailedCallback("CONVERT_RESPONSE_EXCEPTION", 10070001, String.format("Not need show ad，posId : {%s}", adconfig.getAdUnitId()));
                                        }
                                    } else {
                                        requester.onAdLoadFailedCallback("CONVERT_RESPONSE_EXCEPTION", "0", "onAdLoaded creativeBean is null");
                                    }
                                } else {
                                    requester.onAdLoadFailedCallback("CONVERT_RESPONSE_EXCEPTION", "0", "onAdLoaded creativeBeans is null");
                                }
                            } else {
                                requester.onAdLoadFailedCallback("CONVERT_RESPONSE_EXCEPTION", "0", "onAdLoaded adsBean is null");
                            }
                        } else {
                            requester.onNoAd();
                        }
                    }

                    @Override
                    public void onFailure(OkHttpException e) {
                        Logger.log(logTag, "onFailure = " + e.getEcode() + " , " + e.getEmsg());
                        // Like onSuccess, a failure that arrives after the requester has settled
                        // is tagged as expired with code "101". Otherwise the transport's own
                        // error code and message are forwarded.
                        if (requester.hasResponse) {
                            requester.onAdLoadFailedCallback("AD_LOAD_FAILED_TIMEOUT", "101", "ad request has expired");
                        } else {
                            requester.onAdLoadFailedCallback("AD_LOAD_FAILED_ON_TIME", e.getEcode(), e.getEmsg());
                        }
                    }
                });
    }

    @Override
    public void preloadAd(AdSession session, KeyValueStore preLoadAttrs) throws Exception {

    }

    @Override
    public ResultNode loadAdByType(int adType, AdSession session) throws Exception {
        // Returns null.
        return null;
    }

    @Override
    public void loadAd(AdSession session, KeyValueStore preLoadAttrs) throws Exception {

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

    /**
     * Inflates the creative's template and records the display before the view is attached. With a
     * container, the container's old views are replaced and the listener receives null. Without a
     * container, the listener receives the inflated view to place itself. A null inflation is
     * reported as RENDER_AD_FAIL, and the listener is not called.
     */
    private void showBannerAd(final ViewGroup adContainer, AdConfig adconfig, AsyncAdRequester requester, AdListener adListener, CreativeBean creativeBean) {
        BannerAdViewHolder adView = new BannerAdViewHolder(context, creativeBean.getTemplate_id(), adContainer);
        View inflateAdView = adView.inflateAdView(creativeBean);
        if (inflateAdView != null) {
            final AdSession session = adconfig.getAdSession();
            setDisplayListener(inflateAdView, session);
            trackDisplayEvent(context, session);
            if (adContainer != null) {
                adContainer.removeAllViews();
                adContainer.addView(inflateAdView);
            }
            adListener.onAdLoaded(adContainer != null ? null : inflateAdView);
            requester.onAdLoadSuccessCallback();
        } else {
            requester.onAdLoadFailedCallback("RENDER_AD_FAIL", "0", "inflateAd adView is null");
        }
    }

    /**
     * Renders nothing here. It wraps the creative in a callback, gives it to the listener, and
     * reports load success at once; inflation happens only when the host calls showNativeAd.
     */
    private void showNativeAd2(final AdConfig adconfig, AsyncAdRequester requester, final NativeAdListener nativeAdListener, final CreativeBean creativeBean) {
        final AdSession session = adconfig.getAdSession();
        NativeAdCallBackAbstract nativeAdCallBack = new NativeAdCallBackAbstract() {
            @Override
            public void destroyNativeAd() {
                Logger.debug(logTag, "requestNativeAd, onAdLoaded, destroyNativeAd");
            }

            /**
             * 展示原生广告
             */
            @Override
            public void showNativeAd(final ViewGroup nativeView, final NativeViewBinder nativeViewBinder) {
                // Delegates with a null extra, so the session's app ad id is set to null.
                showNativeAd(nativeView, nativeViewBinder, null);
            }

            /**
             * 展示原生广告
             */
            @Override
            public void showNativeAd(final ViewGroup nativeView, final NativeViewBinder nativeViewBinder, String extra) {
                Logger.debug(logTag, "onAdLoadedNative , showNativeAd");
                // Each call overwrites the session's app ad id with the latest extra value.
                session.setAppAdId(extra);
                NativeAdViewHolder nativeAdViewHolder = new NativeAdViewHolder(context, nativeViewBinder);
                // If inflation fails, the failure is only logged: load success has already been
                // reported, and no display is tracked.
                View adView = nativeAdViewHolder.inflateAdView(nativeView, creativeBean);
                if (adView != null) {
                    // The display is tracked on each successful show, so calling showNativeAd
                    // twice tracks it twice.
                    trackDisplayEvent(context, session);
                    addView2(nativeView, adView);
                    nativeAdViewHolder.onAdShow(nativeView, creativeBean);
                } else {
                    Logger.debug(logTag, "requestNativeAd, onAdLoaded,  adView is null");
                }
            }

            @Override
            public boolean isNativeAdLoaded() {
                // requestAd only calls showNativeAd2 after checking the creative is non-null, so
                // this returns true for every callback made here.
                boolean isLoad = creativeBean != null;
                Logger.debug(logTag, "requestNativeAd, onAdLoaded, isNativeAdLoaded, isLoad: " + isLoad);
                return isLoad;
            }
        };
        nativeAdListener.onAdLoadedNative(nativeAdCallBack);
        requester.onAdLoadSuccessCallback();
    }

    /**
     * Unlike the native path, the view is inflated before success is reported, so a failed
     * inflation becomes RENDER_AD_FAIL and the listener never receives a callback. The same
     * inflated view is reused for every show and removal.
     */
    private void showInterstitialAd(final AdConfig adconfig, AsyncAdRequester requester, final InterstitialPolicy adRequestPolicy, final CreativeBean creativeBean) {
        InterstitialAdAdViewHolder adView = new InterstitialAdAdViewHolder(context, creativeBean.getTemplate_id());
        final View inflateAdView = adView.inflateAdView(creativeBean);
        final InterstitialAdListener nativeAdListener = adRequestPolicy.getListener();
        final Activity activity = adRequestPolicy.getActivity();
        final AdSession session = adconfig.getAdSession();
        if (inflateAdView != null) {
            InterstitialCallBackAbstract interstitialCallBack = new InterstitialCallBackAbstract() {
                @Override
                public void destroyInterstitialAd() {
                    Logger.debug(logTag, "requestNativeInterstitialAd, onAdLoaded, destroyInterstitialAd");
                    WindowUtils.removeFromWindow(activity, inflateAdView);
                }

                @Override
                public boolean isInterstitialAdLoaded() {
                    Logger.debug(logTag, "requestNativeInterstitialAd, onAdLoaded, isInterstitialAdLoaded");
                    return inflateAdView != null;
                }

                @Override
                public void showInterstitialAd() {
                    // Delegates with a null extra, which sets the session's app ad id to null.
                    showInterstitialAd(null);
                }

                @Override
                public void showInterstitialAd(String extra) {
                    Logger.debug(logTag, "requestNativeInterstitialAd, onAdLoaded, showInterstitialAd");
                    // Add ad view to the fullscreen-window.
                    session.setAppAdId(extra);
                    // The close handler, the auto-removal timer and display tracking are only set
                    // up when the view was actually added to the activity's window.
                    if (WindowUtils.addToWindow(activity, inflateAdView)) {
                        // If the template has no view with this id, no close handler is attached.
                        // The ad then leaves the window only through the timer or
                        // destroyInterstitialAd.
                        View closeView = inflateAdView.findViewById(R.id.close);
                        if (closeView != null) {
                            closeView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Remove ad view from the fullscreen-window.
                                    WindowUtils.removeFromWindow(activity, inflateAdView);
                                }
                            });
                        }

                        // showTime is in seconds and is multiplied by 1000 for postDelayed, so 5
                        // gives removal after 5000 ms. Zero or a negative value schedules no
                        // removal.
                        long duration = adconfig.getShowTime();
                        Logger.log(logTag, "showTime = " + duration);
                        if (duration > 0) {
                            // Schedule removing ad view from the windows after showTime.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    WindowUtils.removeFromWindow(activity, inflateAdView);
                                }
                            }, duration * 1000);
                        }
                        trackDisplayEvent(context, session);
                    }

                }
            };
            nativeAdListener.onAdLoadedInterstitial(interstitialCallBack);
            requester.onAdLoadSuccessCallback();
        } else {
            requester.onAdLoadFailedCallback("RENDER_AD_FAIL", "0", "inflateAd adView is null");
        }
    }

    /**
     * 检查是否满足广告展示的条件
     *
     * @param creativeBean 广告创意信息
     */
    private boolean isAdDisplayable(CreativeBean creativeBean) {
        // Only interaction type "3" (after trimming, so " 3 " matches) with a non-zero app_action
        // and a package name can reject a creative. app_action 1 shows the ad only if the package
        // is installed, and 2 shows it only if the package is not installed. Every other case,
        // including a null type or a null package name, returns true.
        if (creativeBean.getInteraction_type() != null) {
            Logger.log(logTag, " The interaction_type is : " + creativeBean.getInteraction_type());
            String interaction_type = creativeBean.getInteraction_type().trim();
            if (interaction_type.equals("3")) {
                if (creativeBean.getApp_action() != 0) {
                    String packageName = creativeBean.getPackage_name();
                    if (packageName != null) {
                        boolean isInstall = SystemUtils.isAppInstalled(context, packageName);
                        Logger.debug(logTag, packageName + " hasInstall = " + isInstall);
                        if (creativeBean.getApp_action() == 1) {
                            return isInstall;
                        } else if (creativeBean.getApp_action() == 2) {
                            return !isInstall;
                        }
                    } else {
                        Logger.log(logTag, " The packgeName is null");
                    }
                }

            }
        } else {
            Logger.log(logTag, " The interaction_type is null");
        }
        return true;
    }


    /**
     * Assembles the ad space, network, device and app sections into one request. buildDeviceIds
     * must run before the request id is derived, because it repopulates deviceIdBuilder, which
     * that id is built from.
     */
    public AdReqObj buildAdRequest(AdConfig adconfig, int adType) {
        AdspaceObject adspace = new AdspaceObject();
        // The ad unit id is also used in the rejection message in onSuccess.
        adspace.adspace_id = adconfig.getAdUnitId();
        // 广告位类型(1、原生;2、插屏;3、banner)
        adspace.adspace_type = adType;
        adspace.adspace_position = 0;
        // 是否支持html
        adspace.allowed_html = false;
        adspace.width = adconfig.getAdWidth();
        adspace.height = adconfig.getAdHeight();
        // 请求广告条数
        adspace.impression_num = adconfig.getAdCount();
        // 交互类型
        List<Integer> interactionTypes = new ArrayList<Integer>();
        // Advertises interaction types 2 and 3; type 3 is the one isAdDisplayable checks against
        // installed packages.
        interactionTypes.add(2);
        interactionTypes.add(3);
        adspace.interaction_type = interactionTypes;
        // 资源数据类型
        adspace.asset = buildAssetList();

        List<AdspaceObject> adspaces = new ArrayList<AdspaceObject>();
        adspaces.add(adspace);

        NetworkObject network = new NetworkObject();
        network.ip = Device.getIpAddress(context);
        network.is_abroad = Device.isAbroad();
        network.network_type = SystemUtils.getNetworkType(context);
        // This is the same value that buildDeviceIds sends as the secondary device id entry.
        network.real_carrier_id = Device.getImsi(context);

        DeviceObj device = new DeviceObj();
        // Also resets deviceIdBuilder, which the request id below depends on.
        device.device_id = buildDeviceIds();
        device.os_type = 2;
        device.os_version = Device.getOsVersion();
        device.os_api_level = Device.getApiLevel();
        device.brand = Device.getBrand();
        device.model = Device.getModel();
        device.channel = Device.getChannel();
        device.device_type = 2;
        device.language = Device.getLanguage();
        device.screen_width = Device.getScreenWidth(context);
        device.screen_height = Device.getScreenHeight(context);
        // The cast truncates the density, so 2.75 is sent as 2.
        device.screen_density = (int) Device.getScreenDensity(context);
        // Portrait is sent as 1; any other orientation is sent as 2.
        device.screen_orientation = Device.isPortrait(context) ? 1 : 2;
        device.jailbreaked = false;
        // Comes from initAppInfo, so it is null if initSdk has not run or the package info was
        // missing.
        device.webv_ua = userAgent;

        AppObj app = new AppObj();
        app.category = "工具";
        app.app_id = adconfig.getAppId();
        // These app fields also come from initAppInfo and share the same null cases.
        app.app_name = appName;
        app.package_name = packageName;
        app.app_version = appVersion;

        AdReqObj reqObj = new AdReqObj();
        // 请求ID
        reqObj.bid = HashUtils.md5(deviceIdBuilder.toString() + System.nanoTime());
        reqObj.api_version = apiVersion;
        reqObj.ua = userAgent;
        reqObj.sdk_version_code = sdkVersionCode;
        reqObj.app = app;
        reqObj.device = device;
        reqObj.network = network;
        reqObj.adspaces = adspaces;
        // Carries the flag read once from the system property when the wrapper was created.
        reqObj.is_debug = debugEnabled;

        return reqObj;
    }
}
