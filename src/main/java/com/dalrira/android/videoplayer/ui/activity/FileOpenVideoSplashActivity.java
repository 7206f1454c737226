/*
 * Shows a native ad as a splash screen before handing the incoming intent to
 * FileOpenVideoActivity. A single Handler drives the flow: it requests the ad at once and arms a
 * fallback launch after TIMEOUT. If an ad is shown, that fallback is replaced by a shorter
 * AD_SHOW_TIME delay. The skip button, ad failure, ad click and ad close all go through
 * startMainActivity. That method launches the player once, guarded by mIsMainActivityOpen, and
 * finishes this activity shortly after. onDestroy clears pending messages and releases the ads.
 */
package com.dalrira.android.videoplayer.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrinix.loader.AdRequester;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.ReaperApi;
import com.norrinix.loader.listener.InterstitialCallBack;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.view.MediaView;
import com.dalrira.android.advertisment.AdUtil;
import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.app.QKApplication;

public class FileOpenVideoSplashActivity extends Activity{

    private final String TAG = "FileOpenVideoSplash";
    private final int MSG_START_MAIN_ACTIVITY = 1;
    private final int MSG_FINISH_ACTIVITY = 2;
    private final int MSG_CLOSE_AD = 3;
    private final int MSG_REQUEST_AD = 4;

    ReaperApi mReaperApi = null;
    private NativeAdCallBack mNativeAdCallBack;

    /**
     * Used twice: as the ad request timeout and as the delay before the fallback launch, so a
     * request that never answers still ends in the player after 8000 ms.
     */
    private final int TIMEOUT = 8000;
    private final int AD_SHOW_TIME = 4000;

    InterstitialCallBack mInterstitialCallBack = null;

    private boolean mIsMainActivityOpen = false;
    private LinearLayout mAdContainer = null;
    TextView mSkipView = null;

    /**
     * Built with no Looper argument, so it uses the looper of the thread creating the activity.
     * All message handling therefore runs on the main thread, alongside the UI and the ad
     * callbacks that touch views.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_MAIN_ACTIVITY:
                    startMainActivity();
                    break;
                case MSG_FINISH_ACTIVITY:
                    Log.d(TAG, "finish");
                    finish();
                    break;
                case MSG_CLOSE_AD:
                    if (mInterstitialCallBack != null) {
                        mInterstitialCallBack.destroyInterstitialAd();
                    }
                    break;
                case MSG_REQUEST_AD:
                    // Chooses between a test and a live position id according to AdUtil.TEST_MODE.
                    String posId = AdUtil.TEST_MODE ? "1147" : "1455";
                    requestNativeAd(posId);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_open_video_splash);
        mAdContainer = (LinearLayout) findViewById(R.id.ad_container);
        mSkipView = (TextView)findViewById(R.id.skip);
        mSkipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startMainActivity();
            }
        });

        // Posted rather than called directly, so the ad request runs after onCreate returns. The
        // fallback launch is armed in the same pass, so the player opens even if the request never
        // starts.
        mHandler.sendEmptyMessage(MSG_REQUEST_AD);
        mHandler.removeMessages(MSG_START_MAIN_ACTIVITY);
        mHandler.sendEmptyMessageDelayed(MSG_START_MAIN_ACTIVITY, TIMEOUT);

        mIsMainActivityOpen = false;
    }

    private void requestNativeAd(String posId) {
        Log.d(TAG, "requestNativeAd ");
        // The ReaperApi is fetched lazily from the application and cached. If it is unavailable
        // the method just returns, and only the TIMEOUT fallback will open the player.
        if (mReaperApi == null) {
            QKApplication myApplication = (QKApplication) getApplication();
            if (myApplication == null) {
                Log.e(TAG, "myApplication is null");
                return;
            }
            mReaperApi = myApplication.getReaperApi();
        }
        if (mReaperApi == null) {
            Log.e(TAG, "reaperApi is null");
            return;
        }

        // Emptying and hiding the container keeps it invisible until an ad fills it. It also makes
        // the child-count check in onAdLoadedNative pass for the first loaded ad.
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
            mAdContainer.setVisibility(View.INVISIBLE);
        }
        mReaperApi.reportPV("1455");

        NativeViewBinder nativeViewBinder = new NativeViewBinder.Builder(R.layout.splash_ad_layout)
                .setTitleId(R.id.native_ad_title)
                .setBodyId(R.id.native_ad_body)
                .setCallToActionId(R.id.native_ad_call_to_action)
                .setChoicesIconId(R.id.ad_choices_container)
                .setMediaId(R.id.native_ad_media)
                .setImageId(R.id.native_ad_image)
                .build();

        AdRequester adRequester = mReaperApi.getAdRequester(posId, false);
        adRequester.setAdRequestPolicy(new NativePolicy.Builder()
                .setTimeOut(TIMEOUT)
                .setListener(new NativeAdListener() {
                    @Override
                    public void onAdLoadedNative(NativeAdCallBack nativeAd) {
                        Log.d(TAG, "Native onAdLoadedNative " + nativeAd);
                        // Only the first ad is shown: once the container has children, later loads
                        // are ignored.
                        if (mAdContainer != null && mAdContainer.getChildCount() == 0) {
                            if (mSkipView != null) {
                                mSkipView.setVisibility(View.VISIBLE);
                            }
                            mNativeAdCallBack = nativeAd;
                            nativeAd.showNativeAd(mAdContainer, nativeViewBinder);
                            mAdContainer.setVisibility(View.VISIBLE);
                            // Swaps the remaining fallback for the ad display time. For example,
                            // an ad that loads 3000 ms after start launches the player at about
                            // 7000 ms rather than 8000 ms.
                            mHandler.removeMessages(MSG_START_MAIN_ACTIVITY);
                            mHandler.sendEmptyMessageDelayed(MSG_START_MAIN_ACTIVITY, AD_SHOW_TIME);

                            MediaView mediaView = (MediaView) mAdContainer.findViewById(R.id.native_ad_media);
                            if (mediaView != null) {
                                // Stops the media view's children from taking clicks.
                                mediaView.setChildClickable(false);
                            }
                        }
                    }

                    @Override
                    public void onAdLoaded(View view) {
                        Log.d(TAG, " Native onAdLoaded ");
                    }

                    @Override
                    public void onAdFailedToLoad(String s) {
                        Log.d(TAG, "Native onAdFailedToLoad " + s);
                        // A failed load skips the wait and opens the player immediately, rather
                        // than after the timeout.
                        startMainActivity();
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
                        startMainActivity();
                    }

                    @Override
                    public void onAdClicked() {
                        Log.d(TAG, "Native onAdClicked");
                        // A click on the ad moves straight on to the player as well.
                        startMainActivity();
                    }

                    @Override
                    public void onAdImpression() {
                        Log.d(TAG, "Native onAdImpression");
                    }
                }).build());
        Log.d(TAG, "requestAd begin");
        adRequester.requestAd();
        Log.d(TAG, "requestAd end");
    }

    /**
     * Does nothing unless the ad flag is on; any exception from releasing the ad is logged and
     * swallowed so teardown continues.
     */
    public void destoryNativeAd() {
        if (!AdUtil.getInstance().isAdForAbEnabled()) {
            return;
        }
        try {
            if (mNativeAdCallBack != null) {
                mNativeAdCallBack.destroyNativeAd();
            }
        } catch (Exception e) {
            Log.i(TAG, "destoryNativeAd failed!");
        }
    }

    /**
     * Safe to call repeatedly, from the timer, the skip button and the ad callbacks: only the
     * first call launches anything. The incoming intent is reused with its class changed, so its
     * data and extras reach FileOpenVideoActivity. This activity finishes 500 ms later through the
     * handler.
     */
    private void startMainActivity() {
        Log.d(TAG, "startMainActivity mIsMainActivityOpen =  " + mIsMainActivityOpen);
        if (!mIsMainActivityOpen) {
            mIsMainActivityOpen = true;
            mHandler.removeMessages(MSG_START_MAIN_ACTIVITY);
            Intent intent = getIntent();
            intent.setClass(FileOpenVideoSplashActivity.this, FileOpenVideoActivity.class);
            startActivity(intent);
            mHandler.removeMessages(MSG_FINISH_ACTIVITY);
            mHandler.sendEmptyMessageDelayed(MSG_FINISH_ACTIVITY, 500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every pending start, finish or request message so none of them fires on a
        // destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        if (mInterstitialCallBack != null) {
            mInterstitialCallBack.destroyInterstitialAd();
        }
        destoryNativeAd();
    }
}
