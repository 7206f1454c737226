/*
 * Base for adapters that connect one ad network to the loader. A subclass supplies the network
 * name, version, initialization and the actual request in doRequestAd, and the base handles timing
 * and outcome reporting. An AsyncAdRequester wraps one request. Its request() checks the inputs,
 * derives a time budget from the policy, queues a timeout message on the main-thread handler and
 * then posts doRequestAd to that same thread. Whichever of success, failure or timeout comes first
 * goes to the AdCallback and sets hasResponse; any later outcome is only traced. Each step is also
 * reported through Tracker2 as a numbered code-position event tagged with the app id from
 * AdCacheManager.
 */
package com.norrinix.wrapper;

import ads.tracker.EventClickParam;
import ads.tracker.EventDisplayParam;
import ads.tracker.EventRequestCodeParam;
import ads.tracker.Tracker2;

import ads.sdk.model.AdSession;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.norrinix.cache.AdCacheManager;
import com.norrinix.common.ReaperJSONObject;
import com.norrinix.common.utils.Logger;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.InterstitialPolicy;
import com.norrinix.loader.policy.RewardeVideoPolicy;

import java.util.Map;

/**
 * SDK适配的基类，需要继承此基类进行调用
 * 注意：不需要主动new
 */
public abstract class ISDKWrapper {
    private static final String TAG = "ISDKWrapper";
    /**
     * Message code that the handler treats as a load timeout; the message's obj carries the
     * AsyncAdRequester it belongs to.
     */
    protected static final int MSG_REQUEST_TIMEOUT = 1;
    /**
     * Upper bounds in milliseconds for the timeout scheduled by request(): 10 000 for most ads and
     * 15 000 for rewarded video. Each is lowered to the policy's remaining budget when that budget
     * is positive and smaller.
     */
    protected static final Long DEFAULT_TIMEOUT_MILLIS = Long.valueOf(10 * 1000);
    protected static final Long REWARDED_TIMEOUT_MILLIS = Long.valueOf(15 * 1000);

    /**
     * Called when a view watched through setDisplayListenerWithDismiss or attachDisplayListener is
     * detached from its window.
     */
    public interface DismissCallback {
        void onDismiss();
    }

    protected Handler handler;
    /**
     * trackEvent reads this field, and attachDisplayListener passes it to trackDisplayEvent. While
     * it is null those reports are dropped with a log line.
     */
    protected Context context;
    /**
     * Fetched lazily from Tracker2.getInstance() by the first tracking call that needs it, then
     * reused.
     */
    Tracker2 reaperTracker = null;
    /**
     * Formatted once in the constructor with the value the subclass's getSdkName() returns at that
     * point.
     */
    protected String unknownErrorMessage;

    public ISDKWrapper() {
        // Bound to the main looper, so timeout handling and the doRequestAd calls posted by
        // request() run on the main thread, whatever thread called request().
        handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message inputMessage) {
                switch (inputMessage.what) {
                    case MSG_REQUEST_TIMEOUT:
                        Object obj = inputMessage.obj;
                        // Messages whose obj is not an AsyncAdRequester are ignored.
                        if (obj instanceof AsyncAdRequester) {
                            AsyncAdRequester requester = (AsyncAdRequester) obj;
                            handleLoadTimeout(requester);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        unknownErrorMessage = String.format("Unknown error，need to ask : {%s}", getSdkName());
    }

    /**
     * 初始化SDK
     *
     * @param context 上下文
     * @param config  配置项
     */
    public abstract void initSdk(final Context context, Map<String, Object> config);

    /**
     * 获取SDK的来源(必须要定义)
     */
    public abstract String getSdkName();

    /**
     * 获取SDK的版本(必须要定义)
     */
    public abstract String getSdkVersion();

    /**
     * The default only logs that the network does not implement this; subclasses override it.
     */
    public void setDownloadCallback(EventLogger eventLogger) {
        Logger.info(TAG, getSdkName() + " setDownloadCallback not implement");
    }

    /**
     * 预先加载类型的广告
     */
    public abstract void preloadAd(AdSession adSession, KeyValueStore adListener) throws Exception;

    /**
     * 加载广告
     */
    public abstract void loadAd(AdSession adSession, KeyValueStore adListener) throws Exception;

    public abstract ResultNode loadAdByType(int slotType, AdSession adSession) throws Exception;

    /**
     * The default sends no request and returns null, so callers get null unless a subclass
     * overrides it.
     */
    public AdResponse requestAdSync(AdConfig adRequest) throws Exception {
        Logger.info(TAG, getSdkName() + " requestAdSync not implement");
        // To be implement
        return null;
    }

    /**
     * The default only logs, so adResponseListener is never called unless a subclass overrides it.
     */
    public void requestAdAsync(AdConfig adRequest, AdCallback adResponseListener) throws Exception {
        Logger.info(TAG, getSdkName() + " requestAdAsync not implement");
        // To be implement
    }

    /**
     * AsyncAdRequester.request() calls this on the main thread after the listener and activity
     * checks pass. The implementation reports back through the requester's success or failure
     * callbacks; if it never does, the scheduled timeout fails the request.
     */
    public abstract void doRequestAd(AsyncAdRequester adRequester, AdConfig adRequest,
                                     AdCallback adResponseListener);

    /**
     * 释放对应的广告内容
     * 子类如果想做资源回收,需要重写
     */
    public void release() {

    }


    public abstract boolean isSupportBanner();

    public abstract boolean isSupportInterstitial();

    public abstract boolean isSupportRewardVideo();

    /**
     * Sends one code-position trace. Null identifiers become "unknown", funcName names the step
     * and exData carries its values. Nothing is sent when context or the app id is missing or no
     * tracker instance exists. The app id must be numeric text, because Integer.parseInt throws
     * otherwise.
     */
    private void trackEvent(String callbackId, String requestId, String adSource, String adSourceId,
                            String funcName, ReaperJSONObject exData) {
        String appId = AdCacheManager.getAppId();
        if (context == null || TextUtils.isEmpty(appId)) {
            Logger.info(TAG, "trackDisplayEvent context or appId is null");
            return;
        }
        // The instance is cached in the field; the second null check covers getInstance()
        // returning null.
        if (reaperTracker == null) {
            reaperTracker = Tracker2.getInstance();
        }
        if (reaperTracker == null) {
            Logger.info(TAG, "trackDisplayEvent mReaperTracker is null");
            return;
        }

        EventRequestCodeParam eventRequestCodeParam = new EventRequestCodeParam();
        eventRequestCodeParam.appId = Integer.parseInt(appId);
        eventRequestCodeParam.appPkg = context.getPackageName();
        eventRequestCodeParam.adSource = adSource == null ? "unknown" : adSource;
        eventRequestCodeParam.requestId = requestId == null ? "unknown" : requestId;
        eventRequestCodeParam.posId = callbackId == null ? "unknown" : callbackId;
        eventRequestCodeParam.adsensePosId = adSourceId == null ? "unknown" : adSourceId;
        eventRequestCodeParam.codePos = funcName;
        eventRequestCodeParam.codeDesc = exData;

        reaperTracker.reportRequestCode(context, eventRequestCodeParam);
    }

    /**
     * Reports one shown ad, always with count 1 and result "ok", using the adapter's own name as
     * source. A missing request id, ad source id or uuid becomes an empty string. session must not
     * be null.
     */
    protected void trackDisplayEvent(Context context, AdSession session) {
        String appId = AdCacheManager.getAppId();
        if (context == null || TextUtils.isEmpty(appId)) {
            Logger.info(TAG, "trackDisplayEvent context or appId is null");
            return;
        }
        if (reaperTracker == null) {
            reaperTracker = Tracker2.getInstance();
        }
        if (reaperTracker == null) {
            Logger.info(TAG, "trackDisplayEvent mReaperTracker is null");
            return;
        }

        EventDisplayParam eventDisplayParam = new EventDisplayParam();
        eventDisplayParam.num = 1;
        eventDisplayParam.appId = Integer.parseInt(appId);
        eventDisplayParam.appPkg = context.getPackageName();
        eventDisplayParam.result = "ok";
        eventDisplayParam.reason = "";
        eventDisplayParam.adSource = getSdkName();
        eventDisplayParam.posId = session.getCallbackId();
        eventDisplayParam.requestId = session.getRequestId() != null ? session.getRequestId() : "";
        eventDisplayParam.adsensePosId = session.getAdSourceId() != null ? session.getAdSourceId() : "";
        eventDisplayParam.appAdId = session.getAppAdId();
        eventDisplayParam.uuid = session.getAdUuid() != null ? session.getAdUuid() : "";

        reaperTracker.reportAdDisplay(context, eventDisplayParam);
    }

    /**
     * Uses the same guards and fields as the display report but sends a click event through
     * reportAdClick.
     */
    protected void trackClickEvent(Context context, AdSession session) {
        String appId = AdCacheManager.getAppId();
        if (context == null || TextUtils.isEmpty(appId)) {
            Logger.info(TAG, "trackClickEvent context or appId is null");
            return;
        }
        if (reaperTracker == null) {
            reaperTracker = Tracker2.getInstance();
        }
        if (reaperTracker == null) {
            Logger.info(TAG, "trackDisplayEvent mReaperTracker is null");
            return;
        }
        EventClickParam eventClickParam = new EventClickParam();
        eventClickParam.num = 1;
        eventClickParam.appId = Integer.parseInt(appId);
        eventClickParam.appPkg = context.getPackageName();
        eventClickParam.adSource = getSdkName();
        eventClickParam.appAdId = session.getAppAdId();
        eventClickParam.posId = session.getCallbackId();
        eventClickParam.adsensePosId = session.getAdSourceId() != null ? session.getAdSourceId() : "";
        eventClickParam.requestId = session.getRequestId() != null ? session.getRequestId() : "";
        eventClickParam.uuid = session.getAdUuid() != null ? session.getAdUuid() : "";

        reaperTracker.reportAdClick(context, eventClickParam);
    }

    /**
     * Runs on the main thread when the timeout message fires. If success or failure was already
     * delivered it does nothing. Otherwise it traces the timeout and fails the request with code
     * "1", which sets hasResponse, so a later network result is only traced.
     */
    protected void handleLoadTimeout(AsyncAdRequester requester) {
        // 请求超时
        if (!requester.hasResponse) {
            trackEvent(requester.getAdRequest().getCallbackId(), requester.getAdRequest().getRequestId(), getSdkName(),
                    requester.getAdRequest().getAdUnitId(),
                    "13_load_timeout", null);
            requester.onAdLoadFailedCallback("REQUEST_TIMEOUT", "1",
                    "request " + getSdkName() + " ad time out return");
        }
    }

    /**
     * Adds adView only when a container exists; a null container is only logged.
     */
    protected void addView2(ViewGroup container, View adView) {
        if (null != container) {
            container.addView(adView);
        } else {
            Logger.debug(TAG, "addView ,containerView is null");
        }
    }

    /**
     * Watches the view's attach state with no display report and no dismiss callback.
     */
    protected void setDisplayListener(final View bannerAdView, final AdSession session) {
        setDisplayListenerWithDismiss(bannerAdView, session, null);
    }

    protected void setDisplayListenerWithDismiss(final View bannerAdView, final AdSession session, final DismissCallback cb) {
        attachDisplayListener(bannerAdView, session, false, cb);
    }

    /**
     * Registers a listener that times how long the view stays attached. On detach it logs the
     * duration, reports a display when trackDisplay is true, then calls cb if one was given. Each
     * detach while the listener stays registered repeats this.
     */
    protected void attachDisplayListener(final View bannerAdView, final AdSession session, final boolean trackDisplay, final DismissCallback cb) {
        bannerAdView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            // Start time for this listener, reset on every attach.
            long adShowStartTime = 0;

            @Override
            public void onViewAttachedToWindow(View v) {
                adShowStartTime = System.currentTimeMillis();
                Logger.debug(TAG,
                        "setBannerAdViewDisplayListener, onViewAttachedToWindow adShowStartTime = "
                                + adShowStartTime);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                long adShowDismissTime = System.currentTimeMillis();
                // Milliseconds shown. The log divides by 1000 with integer division, so 3 500 ms
                // prints as 3.
                long adShowTime = adShowDismissTime - adShowStartTime;
                Logger.debug(TAG,
                        "setBannerAdViewDisplayListener, onViewDetachedFromWindow adShowDismissTime = "
                                + adShowDismissTime + " , adShowTime = "
                                + String.valueOf(adShowTime / 1000));
                if (bannerAdView == null) {
                    Logger.debug(TAG, "the adView is NULL");
                } else {
                    Logger.debug(TAG, "the adView is not NULL");
                }
                if(trackDisplay) {
                    // Uses the wrapper's context field, not the view's own context.
                    trackDisplayEvent(context, session);
                }
                if(cb != null) {
                    cb.onDismiss();
                }
            }
        });
    }

    /**
     * State of one asynchronous request. hasResponse is the latch that lets the first outcome win.
     * Every delivery path except onNotSupportAdType checks it, and the first failure or success
     * sets it.
     */
    protected class AsyncAdRequester {
        /**
         * Set by request() once its null checks pass; null before that.
         */
        protected Long requestStartTime;
        protected AdConfig adRequest;
        protected AdCallback adResponseListener;
        protected boolean hasResponse;

        AsyncAdRequester(AdConfig adRequest, AdCallback adResponseListener) {
            this.adRequest = adRequest;
            this.adResponseListener = adResponseListener;
        }

        public AdConfig getAdRequest() {
            return adRequest;
        }

        public Long getRequestStartTime() {
            return requestStartTime;
        }

        /**
         * Reported as a failure with code "201", so the first-outcome rule still applies.
         */
        protected void onNoAd() {
            Logger.info(TAG, "ad request success, but no ad");
            onAdLoadFailedCallback("AD_LOAD_SUCCESS_NO_AD", "201", "ad request success, but no ad");
        }

        /**
         * Treated as a failure with code "0" through the normal failure path.
         */
        protected void onNoNetwork() {
            // 无网状态，吞掉请求
            Logger.info(TAG, "No data network at present, ignore request ad");
            onAdLoadFailedCallback("NO_NETWORK", "0",
                    "No data network at present, ignore request ad");
        }

        /**
         * Sends a NOT_SUPPORT_AD_TYPE response with code "2" straight to the listener, without
         * reading or setting hasResponse and without a trace. It does nothing when no listener is
         * set.
         */
        protected void onNotSupportAdType() {
            if (adResponseListener == null) {
                Logger.info(TAG, "notifyNotSupportAdType but mAdResponseListener is null");
                return;
            }

            String errorMsg = "the " + getSdkName() + " source not support ad type " + "[" +
                    adRequest.getAdType() + "]";

            AdResponse resp = adRequest.responseBuilder(getSdkName()).errType("NOT_SUPPORT_AD_TYPE")
                    .errCode("2").errMsg(errorMsg).build();
            adResponseListener.onAdResponse(resp);
        }

        /**
         * Returns before doRequestAd runs, because that call is posted to a later turn of the main
         * thread.
         */
        public void request() {
            if (adResponseListener == null) {
                onAdLoadFailedCallback("REQUEST_IO_EXCEPTION", "0",
                        "request " + getSdkName() + " Ad, adResponseListener is null");
                return;
            }

            if (adRequest == null) {
                onAdLoadFailedCallback("REQUEST_IO_EXCEPTION", "0",
                        "request " + getSdkName() + " Ad, mAdRequest is null");
                return;
            }
            requestStartTime = System.currentTimeMillis();
            final AdRequestPolicy policy = adRequest.getPolicy();
            // A timeout of zero or less means the policy sets no budget. The remaining time then
            // keeps that value, and the plain caps apply.
            long timeout = policy.getTimeOut();
            long remainingTimeout = timeout;
            ReaperJSONObject exData = new ReaperJSONObject();
            exData.put("policy.timeout", Long.valueOf(timeout));
            if (timeout > 0) {
                // The budget counts from the policy's first request, so repeated requests share
                // it. With a 12 000 ms timeout and 5 000 ms already spent, 7 000 ms remain. The
                // absolute value of the elapsed time is subtracted.
                long timeSpan = System.currentTimeMillis() - policy.getFirstRequestTime();
                remainingTimeout = timeout - Math.abs(timeSpan);
                Logger.debug(TAG, "request " + getSdkName() + " Ad, timeout= " + remainingTimeout);

                exData.put("remaining_timeout", Long.valueOf(remainingTimeout));
                trackEvent(adRequest.getCallbackId(), adRequest.getRequestId(), getSdkName(), adRequest.getAdUnitId(),
                        "06_report_request_remaining_timeout", exData);
                // When too little budget is left, the request fails at once, before any timeout is
                // scheduled or the network is called.
                if (remainingTimeout < AdCacheManager.MIN_REQUEST_TIME) {
                    // 剩余时间不足最小请求时间,直接返回失败
                    trackEvent(adRequest.getCallbackId(), adRequest.getRequestId(), getSdkName(), adRequest.getAdUnitId(),
                            "07_request_remaining_timeout_less_2s", exData);
                    Logger.info(TAG, "request the remaining time is less than min request time.");
                    onAdLoadFailedCallback("REQUEST_IO_EXCEPTION", "0", "remaining time is less than min request time");
                    return;
                }
            }
            // With 7 000 ms remaining, the timeout is 7 000 ms for either type. With 29 000 ms
            // remaining, it is capped to 10 000, or 15 000 for rewarded video. With no policy
            // budget, the cap itself is used.
            if (policy instanceof RewardeVideoPolicy) {
                scheduleTimeout(remainingTimeout > 0 ? Math.min(remainingTimeout, REWARDED_TIMEOUT_MILLIS) : REWARDED_TIMEOUT_MILLIS);
            } else {
                scheduleTimeout(remainingTimeout > 0 ? Math.min(remainingTimeout, DEFAULT_TIMEOUT_MILLIS) : DEFAULT_TIMEOUT_MILLIS);
            }
            // The timeout is queued before doRequestAd is posted, so it is armed even if the
            // network call never reports back.
            if (null != handler) {
                //调用sdk的请求广告的方法
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 所有的请求先判断listener是否为null，若为null，则回调失败
                            AdRequestPolicy policy = adRequest.getPolicy();
                            // These checks run on the main thread just before the network call.
                            // Each one fails through the normal failure path, which sets
                            // hasResponse, so the pending timeout later does nothing.
                            if (policy.getListener() == null) {
                                Logger.info(TAG, "adListener is null");
                                onAdLoadFailedCallback("AD_LISTENER_IS_NULL", "0",
                                        "adListener is null");
                                return;
                            }

                            // 对于插屏类广告，需要再判断Activity是否为null
                            if (policy instanceof InterstitialPolicy
                                    && ((InterstitialPolicy) policy).getActivity() == null) {
                                onAdLoadFailedCallback("ACTIVITY_IS_NULL", "0",
                                        "activity is null");
                                return;
                            }

                            // 去调用sdk的方法请求广告
                            doRequestAd(AsyncAdRequester.this, adRequest, adResponseListener);
                        } catch (Throwable e) {
                            // Any Throwable from the checks or the adapter is traced and turned
                            // into a failure with code "0" instead of propagating into the main
                            // looper.
                            ReaperJSONObject exData = new ReaperJSONObject();
                            exData.put("errMsg", e.getMessage());
                            String errMsg = "Exception when request ad : " + e.getMessage();
                            trackEvent(adRequest.getCallbackId(), adRequest.getRequestId(), getSdkName(), adRequest.getAdUnitId(),
                                    "09_request_ad_exception", exData);
                            Logger.info(TAG, errMsg);
                            onAdLoadFailedCallback("REQUEST_IO_EXCEPTION", "0", errMsg);
                        }
                    }
                });
            } else {
                Logger.info(TAG, "request mHandler is null ");
            }
        }

        /**
         * Overload that turns a numeric code into its decimal string.
         */
        protected void onAdLoadFailedCallback(String errType, int errCode, String errMsg) {
            onAdLoadFailedCallback(errType, String.valueOf(errCode), errMsg);
        }

        /**
         * Delivers success only if no outcome was sent yet; a late success after a timeout or
         * failure is only traced. The response carries a new AdSession holding only the adapter
         * name and request id. hasResponse is set before the listener null check, so the request
         * counts as answered even without a listener.
         */
        protected void onAdLoadSuccessCallback() {
            Logger.debug(TAG, "onAdLoadSuccessCallback, " + getSdkName());
            ReaperJSONObject exData = new ReaperJSONObject();
            exData.put("mHasResponse", Boolean.valueOf(hasResponse));
            if (hasResponse) {
                trackEvent(adRequest.getCallbackId(), adRequest.getRequestId(), getSdkName(), adRequest.getAdUnitId(),
                        "11_load_success_callback_timeout", exData);
                Logger.info(TAG, "onAdLoadSuccessCallback, " + getSdkName()
                        + " but has response");
                return;
            } else {
                trackEvent(adRequest.getCallbackId(), adRequest.getRequestId(), getSdkName(), adRequest.getAdUnitId(),
                        "10_load_success_callback", exData);
                hasResponse = true;
            }
            AdSession adSession = new AdSession();
            adSession.setAdSource(getSdkName());
            adSession.setRequestId(adRequest.getRequestId());
            AdResponse resp = adRequest.responseBuilder(getSdkName()).succeed(true).adSession(adSession).build();
            if (adResponseListener == null) {
                return;
            }
            adResponseListener.onAdResponse(resp);
        }

        /**
         * Posts a MSG_REQUEST_TIMEOUT message to the main-thread handler, delayed by millis.
         * handleLoadTimeout checks hasResponse, so if the message fires after a result it does
         * nothing.
         */
        protected void scheduleTimeout(long millis) {
            ReaperJSONObject exData = new ReaperJSONObject();
            exData.put("delayMillis", Long.valueOf(millis));
            trackEvent(adRequest.getCallbackId(), adRequest.getRequestId(), getSdkName(), adRequest.getAdUnitId(),
                    "08_prepare_notify_timeout", exData);
            Message msg = new Message();
            msg.what = MSG_REQUEST_TIMEOUT;
            msg.obj = this;
            handler.sendMessageDelayed(msg, millis);
        }

        /**
         * Main failure path. On the first outcome it traces step 12, sets hasResponse and, when a
         * listener exists, sends an error response with the given type, code and message. Later
         * calls only trace step 14. The ErrorInfo text for the code is only logged, not sent.
         */
        protected void onAdLoadFailedCallback(String errType, String errCode, String errMsg) {
            Logger.info(TAG,
                    "onAdLoadFailedCallback, " + getSdkName() + ", errCode is " + errCode
                            + ", errMsg is " + errMsg);
            ReaperJSONObject exData = new ReaperJSONObject();
            exData.put("mHasResponse", Boolean.valueOf(hasResponse));
            exData.put("errCode", errCode);
            exData.put("errMsg", errMsg);
            if (hasResponse) {
                trackEvent(adRequest.getCallbackId(), adRequest.getRequestId(), getSdkName(), adRequest.getAdUnitId(),
                        "14_load_failed_callback_timeout", exData);
                Logger.info(TAG, "onAdLoadFailedCallback, " + getSdkName() + ", but has response");
                return;
            } else {
                trackEvent(adRequest.getCallbackId(), adRequest.getRequestId(), getSdkName(), adRequest.getAdUnitId(),
                        "12_load_failed_callback", exData);
                hasResponse = true;
            }
            if (adResponseListener == null) {
                Logger.info(TAG,
                        "onAdLoadFailedCallback, " + getSdkName()
                                + ", but mAdResponseListener is null");
                return;
            }
            String errorMessage = ErrorInfo.getMessage(getSdkName(), String.valueOf(errCode));
            Logger.info(TAG,
                    "onAdLoadFailedCallback, " + getSdkName() + ", adRequest failed, errCode: "
                            + errCode
                            + ", errMsg: " + errMsg + ", errorMessage: " + errorMessage);
            AdResponse resp = adRequest.responseBuilder(getSdkName()).errType(errType).errCode(errCode).errMsg(errMsg).build();
            adResponseListener.onAdResponse(resp);
        }
    }
}
