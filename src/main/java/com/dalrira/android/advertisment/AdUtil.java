/*
 * Central singleton that decides whether ads may run and then requests, caches and displays them
 * through the ReaperApi loader taken from the application. Each request method checks a lazily
 * cached eligibility flag (API level 24 or higher, isAbroad, not lite, and for most kinds a live
 * network check), fetches ReaperApi if it is still null, builds a policy with a listener and calls
 * requestAd. The listeners store loaded callbacks in fields that the show methods read later, so a
 * show call made before loading finishes only logs. List ads are cached up to three and shown in
 * rotation, with helpers that map between adapter rows and data rows for one ad after every five
 * items.
 */
package com.dalrira.android.advertisment;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norrinix.loader.AdRequester;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.ReaperApi;
import com.norrinix.loader.listener.AdListener;
import com.norrinix.loader.listener.InterstitialAdListener;
import com.norrinix.loader.listener.InterstitialCallBack;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.policy.AppWallPolicy;
import com.norrinix.loader.policy.InterstitialPolicy;
import com.norrinix.loader.policy.NativePolicy;
import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.app.QKApplication;
import com.dalrira.android.videoplayer.utils.AndroidUtil;
import com.dalrira.android.videoplayer.utils.LocalSettings;

import java.util.ArrayList;

public class AdUtil {
    /**
     * Read once when the class loads; only the exact string "true" enables it, and
     * isAdListForAbEnabled ANDs it into the list ad decision.
     */
    public static final boolean AD_LIST_ENABLED =
        "true".equals(QKApplication.getProperty("debug.adlist.test", "false"));

	private static final String TAG = "AdUtil";
    /**
     * When true, the request methods swap in the matching TEST_ id for the real one before asking
     * for an AdRequester.
     */
    public static final boolean TEST_MODE =
        "true".equals(QKApplication.getProperty("debug.reaper.test", "false"));
    public static final boolean TEST_MODE_NOVICE_PROTECTION_DISABLED =
        "true".equals(QKApplication.getProperty("debug.novice.protection.disabled", "false"));

    public static final boolean AD_ENABLED = true;
    public static final boolean AD_INTERSTITIAL_ENABLED = true;
    public static final boolean AD_WALL_ENABLED = true;
    public static final boolean AD_FILE_OPEN_VIDEO_ENABLED = true;
    
    /**
     * 2 * 60 * 1000 = 120000 ms, that is two minutes, handed out by getVideoMinDurationForAd.
     */
    public static final int FILE_OPEN_VIDEO_DURATION_FOR_AD = 2*60*1000;
    /**
     * One ad row follows every 5 items, so the row pattern repeats every 6 rows; all of the list
     * position helpers below depend on this value.
     */
    public static final int VIDEO_ITEM_INTERVAL_FOR_AD = 5;

    public static final String TEST_MINTEGRAL_BANNER_AD_ID = "1202";
    public static final String TEST_MINTEGRAL_INTERSTITIAL_AD_ID = "1203";
    public static final String TEST_MINTEGRAL_NATIVE_AD_ID = "1204";
    public static final String TEST_MINTEGRAL_REWARDE_VIDEO_AD_ID = "1205";
    public static final String TEST_MINTEGRAL_APP_WALL_AD_ID = "1206";

    public static final String TEST_MINTEGRAL_NATIVE_INTERSTITIAL_AD_ID = "1202";
    public static final String VIDEO_START_UP_AD_ID = "1455";
    public static final String VIDEO_PAUSED_AD_ID = "1456";
    /**
     * Its length (3) also caps how many list ads are cached, and so bounds the rotation period in
     * showNativeAdList.
     */
    public static final String[] VIDEO_LIST_AD_ID = {"1301","1370","1371"};
    public static final String VIDEO_APP_WALL_AD_ID = "1457";

    public static final String VIDEO_INTERSTITIAL_AD_ID = "1328";

    /**
     * SharedPreferences file and key that hold the last app wall request time, stored in seconds
     * since the epoch rather than milliseconds.
     */
    private static final String SP_DEMO_CONFIG_TIME = "sp_demo_config";
    private static final String KEY_REQUEST_AD_TIME = "request_ad_time";

    /**
     * Replaced on every onAdLoadedInterstitial and read by showInterstitialAd.
     */
    private InterstitialCallBack mInterstitialCallBack;
    /**
     * Holds the latest single native ad from requestNativeAd; showNativeAd reads it and
     * destoryNativeAd releases it and sets it back to null.
     */
    private NativeAdCallBack mNativeAdCallBack;

    /**
     * Each Init/value pair caches a decision made on the first call; once the Init flag is true
     * the value is never recomputed for the rest of the process.
     */
    private boolean mIsAdForAbEnabledInit = false;
    private boolean mIsAdForAbEnabled = false;

    private boolean mIsAdWallForAbEnabledInit = false;
    private boolean mIsAdWallForAbEnabled = false;

    /**
     * Set only from canRequestAd results other than 5; a result of 5 leaves the Init flag false so
     * the next updateAppWallBtn queries again.
     */
    private boolean mIsAdWallForAbCanRequestInit = false;
    private boolean mIsAdWallForAbCanRequest = false;

    private boolean mIsAdInterstitialForAbEnabledInit = false;
    private boolean mIsAdInterstitialForAbEnabled = false;

    private boolean mIsAdListForAbEnabledInit = false;
    private boolean mIsAdListForAbEnabled = false;

    private boolean mIsAdFileOpenVideoForAbEnabledInit = false;
    private boolean mIsAdFileOpenVideoForAbEnabled = false;

    /**
     * Fetched lazily from the application; if getReaperApi returns null it stays null, and every
     * request method checks again and returns early.
     */
    ReaperApi mReaperApi = null;

    private LinearLayout mAdContainer = null;
    private QKApplication mApplication = (QKApplication)QKApplication.getAppContext();

    /**
     * Filled by the list listener up to VIDEO_LIST_AD_ID.length entries and emptied only by
     * destoryNativeAdList.
     */
    private ArrayList<NativeAdCallBack> mAdListCallBack = new ArrayList<NativeAdCallBack>(3);
    /**
     * Starts at -1 so the first showNativeAdList increments it to 0 and shows slot 0.
     */
    private long mShowCountAdList = -1;

    /**
     * Holder idiom: the JVM creates SINGLETON when Holder is first initialized, that is on the
     * first getInstance call, and only once.
     */
    private static class Holder{
        private static final AdUtil SINGLETON = new AdUtil();
    }

    public static AdUtil getInstance(){
        return Holder.SINGLETON;
    }

    /**
     * Pushes the saved personalized ads preference at creation; if ReaperApi is not yet available,
     * updateGDPRConsent sends nothing.
     */
    private AdUtil() {
        updateGDPRConsent(LocalSettings.getAdsRecommandEnabled());
    }

    /**
     * Loads one native ad with a 15000 ms timeout; the result arrives later through
     * onAdLoadedNative, and showNativeAd must be called after that to display it.
     */
    public void requestNativeAd(final Activity activity, final String adId) {
        // isAdForAbEnabled has no network check of its own, so connectivity is tested here
        // separately.
        if (!isAdForAbEnabled() || !isNetworkConnected()) {
            Log.e(TAG, "NativeAd disabled! AD_ENABLED=" + AD_ENABLED + ", isAbroad=" + AndroidUtil.isAbroad());
            return;
        }
        final String curAdId = TEST_MODE ? TEST_MINTEGRAL_NATIVE_AD_ID : adId;
        Log.i(TAG, "requestNativeAd adId=" + curAdId);
        if (mReaperApi == null) {
            if (mApplication == null) {
                Log.e(TAG, "mApplication is null");
                return;
            }
            mReaperApi = mApplication.getReaperApi();
        }
        if (mReaperApi == null) {
            Log.e(TAG, "reaperApi is null");
            return;
        }
        // The page view is reported against the adId passed in, before the request is made.
        mReaperApi.reportPV(adId);
        final long startTime = System.currentTimeMillis();
        AdRequester adRequester = mReaperApi.getAdRequester(curAdId,false);
        NativePolicy policy = new NativePolicy.Builder()
            .setTimeOut(15000)
            .setListener(new NativeAdListener() {
                @Override
                public void onAdLoadedNative(NativeAdCallBack callback) {
                    Log.d(TAG, " Native onAdLoadedNative " + callback);
                    long spentTime = (System.currentTimeMillis() - startTime);
                    Log.d(TAG, "requestNativeAd time = " + spentTime);
                    mNativeAdCallBack = callback;
                }

                @Override
                public void onAdLoaded(View view) {
                    Log.d(TAG, " Native onAdLoaded " );
                }

                @Override
                public void onAdFailedToLoad(String message) {
                    Log.d(TAG, "Native onAdFailedToLoad " + message);
                }

                @Override
                public void onAdLeftApplication() {
                    Log.d(TAG, "Native onAdLeftApplication");
                }

                @Override
                public void onAdOpened() {
                    Log.d(TAG, "Native onAdOpened");
                }

                @Override
                public void onAdClosed() {
                    Log.d(TAG, "Native onAdClosed");
                }

                @Override
                public void onAdClicked() {
                    Log.d(TAG, "Native onAdClicked");
                }

                @Override
                public void onAdImpression() {
                    Log.d(TAG, "Native onAdImpression");
                }
            }).build();
        // The policy carries the listener, so it has to be attached before requestAd starts
        // loading.
        adRequester.setAdRequestPolicy(policy);
        adRequester.requestAd();
    }

    /**
     * Clears the container first, so when no ad is loaded yet the container is left empty and only
     * a log line is written.
     */
    public void showNativeAd(final Activity activity) {
        RelativeLayout adContainer = (RelativeLayout) activity.findViewById(R.id.ad_container);
        if (adContainer != null) {
            adContainer.removeAllViews();
            if (mNativeAdCallBack != null && mNativeAdCallBack.isNativeAdLoaded()) {
                NativeViewBinder viewBinder = new NativeViewBinder.Builder(R.layout.native_ad_layout)
                    .setIconId(R.id.native_ad_icon).setIconImageId(R.id.native_ad_icon_image)
                    .setTitleId(R.id.native_ad_title).setTextId(R.id.native_ad_text).setBodyId(R.id.native_ad_body)
                    .setSocialContextId(R.id.native_ad_social_context).setChoicesIconId(R.id.ad_choices_container).setMediaId(R.id.native_ad_media)
                    .setImageId(R.id.native_ad_image).setAdFlagId(R.id.ad_flag).build();

                mNativeAdCallBack.showNativeAd(adContainer, viewBinder);
                final ImageView closeAdView = (ImageView) activity.findViewById(R.id.close_ad);
                // The click listener is attached only while the button is hidden; cancelNativeAd
                // hides it again, so the next show attaches a fresh listener instead of stacking
                // them.
                if (closeAdView.getVisibility() != View.VISIBLE) {
                    closeAdView.setVisibility(View.VISIBLE);
                    closeAdView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e(TAG, "closeAdView");
                            cancelNativeAd(activity);
                        }
                    });
                }
            } else {
                Log.i(TAG, "Ads not prepared!");
            }
        } else {
            Log.e(TAG, "adContainer not found in " + activity.getLocalClassName());
        }
    }
    /**
     * Hides the close button and empties the container but keeps mNativeAdCallBack, so a later
     * showNativeAd can display the same ad again without a new request.
     */
    public void cancelNativeAd(Activity activity) {
        if (!isAdForAbEnabled()) {
            Log.e(TAG, "NativeAd disabled! AD_ENABLED=" + AD_ENABLED + ", isAbroad=" + AndroidUtil.isAbroad());
            return;
        }

        RelativeLayout adContainer = (RelativeLayout) activity.findViewById(R.id.ad_container);
        if (adContainer != null) {
            activity.findViewById(R.id.close_ad).setVisibility(View.GONE);
            adContainer.removeAllViews();
        } else {
            Log.e(TAG, "adContainer not found in " + activity.getLocalClassName());
        }
    }

    /**
     * Runs only when native ads are enabled; an exception from destroyNativeAd is logged and
     * swallowed, and in that case the field keeps its old callback.
     */
    public void destoryNativeAd() {
        if (!isAdForAbEnabled()) {
            Log.e(TAG, "NativeAd disabled! AD_ENABLED=" + AD_ENABLED + ", isAbroad=" + AndroidUtil.isAbroad());
            return;
        }
		try {
	        if (mNativeAdCallBack != null) {
	            mNativeAdCallBack.destroyNativeAd();
	            mNativeAdCallBack = null;
	        }
		} catch(Exception e){
			Log.i(TAG, "destoryNativeAd failed!");
		}
    }

    /**
     * Unlike requestNativeAd, the gate here already includes the network check, and no page view
     * is reported before the request.
     */
    public void requestNativeAdList(final String adId) {
        if (!isAdListForAbEnabled()) {
            Log.e(TAG, "requestNativeAdList disabled! AD_ENABLED=" + AD_ENABLED + ", isAbroad=" + AndroidUtil.isAbroad());
            return;
        }

        final String curAdId = TEST_MODE ? TEST_MINTEGRAL_NATIVE_AD_ID : adId;
        Log.i(TAG, "requestNativeAd adId=" + curAdId);
        if (mReaperApi == null) {
            if (mApplication == null) {
                Log.e(TAG, "mApplication is null");
                return;
            }
            mReaperApi = mApplication.getReaperApi();
        }
        if (mReaperApi == null) {
            Log.e(TAG, "reaperApi is null");
            return;
        }
        final long startTime = System.currentTimeMillis();
        AdRequester adRequester = mReaperApi.getAdRequester(curAdId,false);
        NativePolicy policy = new NativePolicy.Builder()
                .setTimeOut(15000)
                .setListener(new NativeAdListener() {
                    @Override
                    public void onAdLoadedNative(NativeAdCallBack callback) {
                        Log.d(TAG, " Native onAdLoadedNative " + callback);
                        long spentTime = (System.currentTimeMillis() - startTime);
                        Log.d(TAG, "requestNativeAd time = " + spentTime);
                        // With three list ids at most three callbacks are kept; a callback that
                        // arrives once the list is full is not stored.
                        if (mAdListCallBack.size() < VIDEO_LIST_AD_ID.length) {
                            mAdListCallBack.add(callback);
                        }
                    }

                    @Override
                    public void onAdLoaded(View view) {
                        Log.d(TAG, " Native onAdLoaded " );
                    }

                    @Override
                    public void onAdFailedToLoad(String message) {
                        Log.d(TAG, "Native onAdFailedToLoad " + message);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Log.d(TAG, "Native onAdLeftApplication");
                    }

                    @Override
                    public void onAdOpened() {
                        Log.d(TAG, "Native onAdOpened");
                    }

                    @Override
                    public void onAdClosed() {
                        Log.d(TAG, "Native onAdClosed");
                    }

                    @Override
                    public void onAdClicked() {
                        Log.d(TAG, "Native onAdClicked");
                    }

                    @Override
                    public void onAdImpression() {
                        Log.d(TAG, "Native onAdImpression");
                    }
                }).build();
        adRequester.setAdRequestPolicy(policy);
        adRequester.requestAd();
    }

    /**
     * Uses the smaller item layout, with no body or social context views, and picks one cached ad
     * per call in rotation.
     */
    public void showNativeAdList(RelativeLayout adContainer) {
        if (!isAdListForAbEnabled()) {
            Log.e(TAG, "requestNativeAdList disabled! AD_ENABLED=" + AD_ENABLED + ", isAbroad=" + AndroidUtil.isAbroad());
            return;
        }

        if (adContainer != null) {
            adContainer.removeAllViews();
            if (mAdListCallBack.size() > 0) {
                // The counter is shared by every container and grows on every call that finds at
                // least one cached ad.
                mShowCountAdList ++;
                Log.i("ffff", "showNativeAdList mShowCountAdList=" + mShowCountAdList);
                // Cycles 0, 1, 2, 0, ... over the loaded callbacks, so each turn picks a loaded
                // slot.
                final int index = (int) (mShowCountAdList % mAdListCallBack.size());
                // If the chosen slot's ad is not loaded, the container stays empty for this turn,
                // but the counter has already advanced.
                if (mAdListCallBack.get(index) != null && mAdListCallBack.get(index).isNativeAdLoaded()) {

                    NativeViewBinder viewBinder = new NativeViewBinder.Builder(R.layout.native_ad_for_video_item_layout)
                            .setIconId(R.id.native_ad_icon).setIconImageId(R.id.native_ad_icon_image)
                            .setTitleId(R.id.native_ad_title).setTextId(R.id.native_ad_text)
                            .setChoicesIconId(R.id.ad_choices_container).setMediaId(R.id.native_ad_media)
                            .setImageId(R.id.native_ad_image).setAdFlagId(R.id.ad_flag).build();
                    mAdListCallBack.get(index).showNativeAd(adContainer, viewBinder);
                } else {
                    Log.i(TAG, "Ads not prepared!");
                }
            } else {
                Log.e(TAG, "Ads not prepared at all!");
            }
        } else {
            Log.e(TAG, "adLayout not found!");
        }
    }

    /**
     * Sends one independent request per list id; the order in which their loads finish decides the
     * order of slots in mAdListCallBack.
     */
    public void requestNativeAdListAll() {
        for (String adId : VIDEO_LIST_AD_ID) {
            requestNativeAdList(adId);
        }
    }

    /**
     * The clear runs after the try block, so the list is emptied even if one destroyNativeAd
     * throws and stops the loop; mShowCountAdList is not reset here.
     */
    public void destoryNativeAdList() {
        if (!isAdListForAbEnabled()) {
            Log.e(TAG, "requestNativeAdList disabled! AD_ENABLED=" + AD_ENABLED + ", isAbroad=" + AndroidUtil.isAbroad());
            return;
        }
        try {
            if (mAdListCallBack != null && mAdListCallBack.size() > 0) {
                for (NativeAdCallBack nativeAd : mAdListCallBack) {
                    nativeAd.destroyNativeAd();
                }
            }
        } catch(Exception e){
            Log.i(TAG, "destoryNativeAdList failed!");
        }
        mAdListCallBack.clear();
    }

    /**
     * Also true when the list is non-null but has no entries, for example after
     * destoryNativeAdList.
     */
    public boolean isNativeAdListEmpty() {
        return mAdListCallBack == null || mAdListCallBack.size() <= 0;
    }

    /**
     * After the request is sent, the time is saved so that updateAppWallBtn can work out when to
     * try again.
     */
    public void requestAppWallAd() {
        if (!isAdWallForAbEnabled()) {
            Log.e(TAG, "AppWallAd disabled! AD_ENABLED=" + AD_ENABLED + ", isAbroad=" + AndroidUtil.isAbroad());
            return;
        }
        // TEST_MODE swaps the id used for the request itself.
        final String curAdId = TEST_MODE ? TEST_MINTEGRAL_APP_WALL_AD_ID : VIDEO_APP_WALL_AD_ID;
        Log.e(TAG, "requestAppWallAd adId=" + curAdId);
        if (mReaperApi == null) {
            if (mApplication == null) {
                Log.e(TAG, "myApplication is null");
                return;
            }
            mReaperApi = mApplication.getReaperApi();
        }
        if (mReaperApi == null) {
            Log.e(TAG, "reaperApi is null");
            return;
        }

        // The page view always uses the real wall id, even in test mode.
        mReaperApi.reportPV(VIDEO_APP_WALL_AD_ID);
        AdRequester adRequester = mReaperApi.getAdRequester(curAdId, false);
        AppWallPolicy policy = new AppWallPolicy.Builder().setListener(new AdListener() {
            @Override
            public void onAdLoaded(View view) {
                Log.d(TAG, "AppWall onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(String message) {
                Log.d(TAG, "AppWall onAdFailedToLoad " + message);
            }

            @Override
            public void onAdClicked() {
                Log.d(TAG, "AppWall onAdClicked");
            }

            @Override
            public void onAdImpression() {
                Log.d(TAG, "AppWall onAdImpression");
            }

            @Override
            public void onAdOpened() {
                Log.d(TAG, "AppWall onAdOpened");
            }

            @Override
            public void onAdClosed() {
                Log.d(TAG, "AppWall onAdClosed");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d(TAG, "AppWall onAdLeftApplication");
            }
        }).build();
        adRequester.setAdRequestPolicy(policy);
        adRequester.requestAd();
        recordRequestAppWallTime();
    }

    // Posts 769 to show the app wall button and 770 to hide it
    public void updateAppWallBtn(final Handler handler) {
        // Needs the master flag plus a live network; on failure no message is posted to the
        // handler at all.
        if (!isAdWallForAbEnabled()) {
            Log.e(TAG, "AppWallAd disabled! AD_ENABLED=" + AD_ENABLED + ", isAbroad=" + AndroidUtil.isAbroad());
            return;
        }

        if (mReaperApi == null) {
            if (mApplication == null) {
                Log.e(TAG, "myApplication is null");
                return;
            }
            mReaperApi = mApplication.getReaperApi();
        }
        if (mReaperApi == null) {
            Log.e(TAG, "reaperApi is null");
            return;
        }

        // Once a definite answer is cached, later calls answer straight from the cache without
        // querying the loader.
        if (mIsAdWallForAbCanRequestInit) {
            handler.sendEmptyMessage(mIsAdWallForAbCanRequest ? 769 :  770);
        } else {
            // Queries with the real wall id whatever TEST_MODE says.
            final AdRequester adRequester = mReaperApi.getAdRequester(VIDEO_APP_WALL_AD_ID, false);
            adRequester.canRequestAd(new AdRequester.CanRequestAdCallback() {
                @Override
                public void result(final int statusCode) {
                    Log.e(TAG, "[updateAppWallBtn] canRequestAd: " + statusCode);
                    // Code 1 is cached as allowed, code 5 posts hide and schedules a show, and any
                    // other code is cached as not allowed.
                    if (statusCode == 1) {
                        mIsAdWallForAbCanRequestInit = true;
                        mIsAdWallForAbCanRequest = true;
                        handler.sendEmptyMessage(769);
                    } else if (statusCode == 5) {
                        handler.sendEmptyMessage(770);
                        adRequester.getRequestLoopLimitTime(new AdRequester.LoopLimitTimeCallback() {
                            @Override
                            public void result(long loopLimitTimeSec) {
                                Log.d(TAG, "requestAppWallAd, loopLimitTime: " + loopLimitTimeSec);
                                long curTimeInMillis = System.currentTimeMillis();
                                long lastRequestTimeInSec = getRequestAppWallTime();
                                // Delay = (lastSec + limitSec) * 1000 - nowMs. Example: last 1000
                                // s, limit 600 s, now 1300000 ms gives 300000 ms. An already
                                // passed time gives no delay.
                                handler.sendEmptyMessageDelayed(769, Math.max(0, (lastRequestTimeInSec + loopLimitTimeSec) * 1000 - curTimeInMillis));
                            }
                        });
                    } else {
                        mIsAdWallForAbCanRequestInit = true;
                        mIsAdWallForAbCanRequest = false;
                        handler.sendEmptyMessage(770);
                    }
                }
            });
        }
    }

    private long getRequestAppWallTime() {
        // With no saved value the default is the current time in seconds, so the caller's delay
        // comes out to about the whole loop limit; for a limit of 600 s that is about 600000 ms.
        long time = mApplication.getSharedPreferences(SP_DEMO_CONFIG_TIME, Context.MODE_PRIVATE).getLong(KEY_REQUEST_AD_TIME, (System.currentTimeMillis() / 1000));
        return time;
    }

    private void recordRequestAppWallTime() {
        // Seconds are stored to match the seconds based arithmetic in updateAppWallBtn; apply
        // writes to disk in the background.
        mApplication.getSharedPreferences(SP_DEMO_CONFIG_TIME, Context.MODE_PRIVATE).edit().putLong(KEY_REQUEST_AD_TIME, (System.currentTimeMillis() / 1000)).apply();
    }

    /**
     * The activity goes into the policy; the loaded callback replaces the previous one through
     * onAdLoadedInterstitial.
     */
    public void requestInterstitialAd(final Activity activity) {
        if (!isAdInterstitialForAbEnabled()) {
            Log.e(TAG, "InterstitialAd disabled! AD_ENABLED=" + AD_ENABLED + ", isAbroad=" + AndroidUtil.isAbroad());
            return;
        }
        final String curAdId = TEST_MODE ? TEST_MINTEGRAL_INTERSTITIAL_AD_ID : VIDEO_INTERSTITIAL_AD_ID;
        Log.e(TAG, "requestInterstitialAd adId=" + curAdId);
        if (mReaperApi == null) {
            if (mApplication == null) {
                Log.e(TAG, "myApplication is null");
                return;
            }
            mReaperApi = mApplication.getReaperApi();
        }
        if (mReaperApi == null) {
            Log.e(TAG, "reaperApi is null");
            return;
        }

        final long startTime = System.currentTimeMillis();
        // mAdContainer is emptied before each interstitial request when it is set.
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
        }
        AdRequester adRequester = mReaperApi.getAdRequester(curAdId,false);
        InterstitialPolicy policy = new InterstitialPolicy.Builder()
            .setActivity(activity)
            .setListener(new InterstitialAdListener() {

                @Override
                public void onAdLoadedInterstitial(InterstitialCallBack callback) {
                    Log.d("Time", "onAdLoadedInterstitial time = " + (System.currentTimeMillis() - startTime));
                    Log.d(TAG, "Interstitial onAdLoaded");
                    mInterstitialCallBack = callback;
                }

                @Override
                public void onAdLoaded(View view) {
                    Log.d(TAG, "Interstitial onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(String message) {
                    Log.d(TAG, "Interstitial onAdFailedToLoad: " + message);
                }

                @Override
                public void onAdLeftApplication() {
                    Log.d(TAG, "Interstitial onAdLeftApplication");
                }

                @Override
                public void onAdOpened() {
                    Log.d(TAG, "Interstitial onAdOpened");
                }

                @Override
                public void onAdClosed() {
                    Log.d(TAG, "Interstitial onAdClosed");
                }

                @Override
                public void onAdClicked() {
                    Log.d(TAG, "Interstitial onAdClicked");
                }

                @Override
                public void onAdImpression() {
                    Log.d(TAG, "Interstitial onAdImpression");
                }
            }).build();
        adRequester.setAdRequestPolicy(policy);
        adRequester.requestAd();
    }

    /**
     * Shows the cached interstitial only if it reports loaded; the callback is kept afterwards, so
     * the next call depends on what isInterstitialAdLoaded then returns.
     */
    public void showInterstitialAd() {
        if (!isAdInterstitialForAbEnabled()) {
            Log.e(TAG, "InterstitialAd disabled! AD_ENABLED=" + AD_ENABLED + ", isAbroad=" + AndroidUtil.isAbroad());
            return;
        }
        if (mInterstitialCallBack != null && mInterstitialCallBack.isInterstitialAdLoaded()) {
            mInterstitialCallBack.showInterstitialAd();
        } else {
            Log.i(TAG, "showInterstitialAd InterstitialAd not prepared.");
        }
    }

    /**
     * Returns false when the application is null or there is no active network; otherwise it
     * returns NetworkInfo.isAvailable.
     */
    public boolean isNetworkConnected() {
        if (mApplication != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) mApplication.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Any exception from makeText or show, for example a bad context, is caught and logged instead
     * of being thrown.
     */
    public void showToast(final Context context, final String str) {
        try {
            Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
        } catch(Exception e) {
            Log.e(TAG, "showToast Exception:" + e);
        }
    }

    /**
     * Master switch: requires API 24 or higher, isAbroad and not lite, computed once; it does not
     * check the network.
     */
    public boolean isAdForAbEnabled() {
        if (!mIsAdForAbEnabledInit) {
            mIsAdForAbEnabledInit = true;
            mIsAdForAbEnabled = Build.VERSION.SDK_INT >= 24
                && AndroidUtil.isAbroad()
                && !AndroidUtil.isLite();
            Log.i(TAG, "isAdForAbEnabled: sdk_int=" + Build.VERSION.SDK_INT + " isAbroad=" + AndroidUtil.isAbroad() + " isLite=" + AndroidUtil.isLite());
        }
        return mIsAdForAbEnabled;
    }

    /**
     * Copies the master flag on first use, then ANDs in a live network check on every call; the
     * wall, interstitial and list checks below follow the same pattern.
     */
    public boolean isAdFileOpenVideoForAbEnabled() {
        if (!mIsAdFileOpenVideoForAbEnabledInit) {
            mIsAdFileOpenVideoForAbEnabledInit = true;
            mIsAdFileOpenVideoForAbEnabled  = isAdForAbEnabled();
        }
        return mIsAdFileOpenVideoForAbEnabled && isNetworkConnected();
    }

    public boolean isAdWallForAbEnabled() {
        if (!mIsAdWallForAbEnabledInit) {
            mIsAdWallForAbEnabledInit = true;
            mIsAdWallForAbEnabled  = isAdForAbEnabled();
        }
        return mIsAdWallForAbEnabled && isNetworkConnected();
    }

    public boolean isAdWallForAbCanRequest() {
        return mIsAdWallForAbCanRequest;
    }

    public boolean isAdInterstitialForAbEnabled() {
        if (!mIsAdInterstitialForAbEnabledInit) {
            mIsAdInterstitialForAbEnabledInit = true;
            mIsAdInterstitialForAbEnabled  = isAdForAbEnabled();
        }
        return mIsAdInterstitialForAbEnabled && isNetworkConnected();
    }

    public boolean isAdListForAbEnabled() {
        if (!mIsAdListForAbEnabledInit) {
            mIsAdListForAbEnabledInit = true;
            // List ads also need the debug.adlist.test property to be "true".
            mIsAdListForAbEnabled  = isAdForAbEnabled() && AD_LIST_ENABLED;
        }
        return mIsAdListForAbEnabled && isNetworkConnected();
    }

    /**
     * Reads the cached field directly with no network check, so it stays false until
     * isAdListForAbEnabled has run at least once.
     */
    public boolean isAdListShouldShow() {
        return mIsAdListForAbEnabled && !isNativeAdListEmpty();
    }

    /**
     * With an interval of 5, rows 5, 11, 17 and so on are ads; for example 11 % 6 = 5.
     */
    public boolean isAdInList(int position) {
        if (!isAdListForAbEnabled()) {
            return false;
        }
        return position % (VIDEO_ITEM_INTERVAL_FOR_AD + 1) == VIDEO_ITEM_INTERVAL_FOR_AD;
    }

    /**
     * Subtracts the ad rows before this one: row 7 gives 7 - 7/6 = 6, and row 4 gives 4.
     */
    public int getRealPositionForAdInList(int position) {
        return position - (position / (VIDEO_ITEM_INTERVAL_FOR_AD + 1));
    }

    /**
     * Inverse of the map above using integer division: data 6 gives 36/5 = 7, data 5 gives 30/5 =
     * 6, data 4 gives 24/5 = 4.
     */
    public int getViewPositionForAdInList(int realPosition) {
        return realPosition * (VIDEO_ITEM_INTERVAL_FOR_AD + 1) / VIDEO_ITEM_INTERVAL_FOR_AD;
    }


    /**
     * Adds one ad row per full group of 5: 12 items give 12 + 2 = 14 rows, and 10 items give 12,
     * ending with an ad row at position 11.
     */
    public int getItemCountForAdList(int realCount) {
        return realCount + realCount / VIDEO_ITEM_INTERVAL_FOR_AD;
    }

    /**
     * Counts ad rows before and including this one, zero based: row 5 gives 0 and row 11 gives 1.
     */
    public int getAdIndexForAdList(int adPosition) {
        return adPosition / (VIDEO_ITEM_INTERVAL_FOR_AD + 1);
    }

    /**
     * Fetches ReaperApi lazily; if it is still null the flag is only logged and never sent.
     */
    public void updateGDPRConsent(boolean isPersonalizedAd) {
        Log.d(TAG, "updateGDPRConsent:" + isPersonalizedAd);
        if (mReaperApi == null && mApplication != null) {
            mReaperApi = mApplication.getReaperApi();
        }
        if (mReaperApi != null) {
            mReaperApi.updateGDPRConsent(isPersonalizedAd);
        }
    }
    /**
     * Always returns 120000 ms.
     */
    public int getVideoMinDurationForAd(){
        return FILE_OPEN_VIDEO_DURATION_FOR_AD;
    }
}
