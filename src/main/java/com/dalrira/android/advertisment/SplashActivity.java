/*
 * Runs the launch screen: it gets the user's consent if needed, asks for runtime permissions, then
 * opens MainActivity, either at once or after a native ad is shown. Control flows from onCreate
 * through hint, then redirectTo, then onRequestPermissionsResult or doRequestPermissionsResult.
 * From there it goes either to startMainActivity or to initAdvertisementAB and requestNativeAd.
 * All timed steps go through mHandler: the ad requests, the timeout fallback, opening MainActivity
 * and the delayed finish. A pending launch can therefore be cancelled and rescheduled when an ad
 * arrives. The mIsMainActivityOpen and dialogClickOk fields are shared across these callbacks, so
 * that many exit paths lead to a single launch and a single outcome for the dialog.
 */
package com.dalrira.android.advertisment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrinix.loader.AdRequester;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.ReaperApi;
import com.norrinix.loader.listener.InterstitialCallBack;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.view.MediaView;
import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.app.NetworkStateManager;
import com.dalrira.android.videoplayer.app.QKApplication;
import com.dalrira.android.videoplayer.browser.MainActivity;
import com.dalrira.android.videoplayer.browser.media.AndroidDevices;
import com.dalrira.android.videoplayer.utils.AndroidUtil;
import com.dalrira.android.videoplayer.utils.LocalSettings;
import com.dalrira.android.videoplayer.utils.UserLicenseAndPolicy;
import com.dalrira.android.videoplayer.utils.Utils;

import java.util.ArrayList;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity";

    private final static int REQUEST_READ_EXTERNAL_STORAGE = 101;
    private final static int REQUEST_READ_PHONE_STATE = 102;
    FrameLayout mServiceTermLayout;

    /**
     * Set in onCreate and cleared in onDestroy, so it refers to the live splash only while one
     * exists.
     */
    public static SplashActivity instance = null;
    /**
     * Guards startMainActivity. That method can be reached from the timeout, the skip button, and
     * ad failure, click or close, but only the first call opens MainActivity.
     */
    private boolean mIsMainActivityOpen = false;

    /**
     * Starts true on every new instance, so a recreated activity runs hint again; the reset after
     * the first run stops it repeating within one instance.
     */
    private boolean mFirst = true;

    /**
     * Message codes handled by mHandler; each step of the splash flow is posted as one of these so
     * it can be delayed or removed.
     */
    private final int MSG_START_MAIN_ACTIVITY = 1;
    private final int MSG_FINISH_ACTIVITY = 2;
    private final int MSG_CLOSE_AD = 3;
    private final int MSG_REQUEST_AD = 4;
    private final int MSG_REQUEST_INTERSTITIAL_AD = 5;// 请求插屏广告
    private final int MSG_SHOW_INTERSTITIAL_AD = 6;// 展示插屏广告
    private final int MSG_REQUEST_LIST_AD = 7;// 请求列表广告

    /**
     * The request code used by redirectTo, and the only one onRequestPermissionsResult acts on.
     */
    private static final int REQUEST_CODE = 100;

    ReaperApi mReaperApi = null;
    /**
     * Used twice: as the native ad request timeout, and as the delay before the fallback
     * MSG_START_MAIN_ACTIVITY, 8000 ms after the ad flow starts.
     */
    private final int TIMEOUT = 8 * 1000; // 请求超时时间
    /**
     * Once an ad is shown, the fallback launch is rescheduled this many ms later so the ad stays
     * on screen about four seconds.
     */
    private final int AD_SHOW_TIME = 4000;// 广告展示时间
    /**
     * Released on MSG_CLOSE_AD and in onDestroy, each time only when non-null.
     */
    InterstitialCallBack mInterstitialCallBack = null;
    private FrameLayout mAdContainer = null;

    /**
     * Consent dialog built by hint; onDestroy cancels it and drops it.
     */
    private QKAlertDialog hintDialog;

    private TextView mSkipView;

    private View bottom_area;

    private void setStatusBarUpperAPI21() {
        Window window = getWindow();
        // After LOLLIPOP not translucent status bar
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(0x50000000);
        }

        ViewGroup mContentView = (ViewGroup) findViewById(android.R.id.content);

        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, false);
        }

    }

    /**
     * True only while the consent dialog exists and is on screen; hint and onDestroy use it to
     * avoid showing or cancelling twice.
     */
    private boolean isShowHint() {
        if (hintDialog != null && hintDialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Chooses between the consent dialog and going straight on to redirectTo.
     */
    private void hint() {

        Log.d(TAG, "hint BuildConfig.IS_AB_GP=false");

        // The dialog appears only when every condition holds: not abroad, Utils.showExpressDialog
        // is true, the user has not agreed before, and no dialog is already showing.
        if (!AndroidUtil.isAbroad()
                && Utils.showExpressDialog()
                && !Utils.isPrompt(this)
                && !isShowHint()) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View alertDialogView = inflater.inflate(R.layout.hint_layout, null);
            TextView message = (TextView) alertDialogView.findViewById(R.id.hint_message);
            // Builds the message with linked license and policy text; the LinkMovementMethod set
            // next is what makes those spans respond to taps.
            SpannableStringBuilder ssb = UserLicenseAndPolicy.spannableString(getString(R.string.hint),
                    getString(R.string.str_dialog_user_license),
                    getString(R.string.str_dialog_privacy_policy));
            message.setMovementMethod(LinkMovementMethod.getInstance());
            message.setText(ssb);
            QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
            builder.setTitle(getString(R.string.hintTitle), Gravity.CENTER);
            builder.setView(alertDialogView);
            builder.setPositiveButton(getString(R.string.agree),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Marks the dialog as answered before it dismisses, so the dismiss
                            // listener below does not end the process.
                            dialogClickOk = 1;
                            // Stores the agreement so Utils.isPrompt is true on later launches and
                            // the dialog is skipped.
                            Utils.setPrompt(SplashActivity.this, true);
                            redirectTo();
                        }
                    });
            builder.setNegativeButton(
                    getString(AndroidUtil.isContainedSpecialLanguage(this) ? R.string.special_language_cancel:android.R.string.cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Declining ends the whole process rather than only this activity.
                            dialogClickOk = 2;
                            System.exit(0);
                        }
                    });
            hintDialog = builder.create();
            // An outside tap cannot close the dialog, so the user must pick a button.
            hintDialog.setCanceledOnTouchOutside(false);
            hintDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Codes here are 0 for no answer, 1 for agree, 2 for decline and 3 for
                    // cancelled by onDestroy. Only a dismissal with no answer recorded exits the
                    // process.
                    if (dialogClickOk == 0) {
                        System.exit(0);
                    }
                }
            });
            hintDialog.show();
        } else {
            // When no dialog is needed, the flow continues to redirectTo, unless a dialog from an
            // earlier call is still showing.
            if (!isShowHint()) {
                Log.v(TAG, "hint Show overseas ervice terms or redirect to MainActivity");
                Log.v(TAG, "isAbroad=" + AndroidUtil.isAbroad());
                Log.v(TAG, "getOverseasServiceTermsReceivered=" + LocalSettings.getOverseasServiceTermsReceivered());
                AndroidUtil.isAbroad();
                Log.i(TAG, "redirect to MainActivity");
                redirectTo();
            }
        }

        Log.v(TAG, "isShowHint=" + isShowHint());
    }

    private void initServiceTermLayout() {
        mServiceTermLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.service_term_layout, null);
        ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).addView(mServiceTermLayout);
        TextView termTv = (TextView) mServiceTermLayout.findViewById(R.id.tv_term_tip);
        SpannableStringBuilder ssb = UserLicenseAndPolicy.spannableString(getString(R.string.str_service_term_tip),
                getString(R.string.str_privacy_policy),
                getString(R.string.str_service_term));
        termTv.setMovementMethod(LinkMovementMethod.getInstance());
        termTv.setText(ssb);
        mServiceTermLayout.findViewById(R.id.btn_agree_and_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocalSettings.setOverseasServiceTermsReceivered();
                ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).removeView(mServiceTermLayout);
                redirectTo();
            }
        });
    }

    /**
     * Outcome of the consent dialog; see the dismiss listener in hint for what each value means.
     */
    private int dialogClickOk = 0;

    /**
     * Created without a Looper, so it runs on the thread that builds the activity. Each flow step
     * is posted here, so removeMessages can cancel a pending launch or finish.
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
                    // The ad slot id depends on AdUtil.TEST_MODE.
                    requestNativeAd(AdUtil.TEST_MODE ? "1147" : "1455");
                    break;
                case MSG_REQUEST_INTERSTITIAL_AD:
                    AdUtil.getInstance().requestInterstitialAd(SplashActivity.this);
                    break;
                case MSG_SHOW_INTERSTITIAL_AD:
                    AdUtil.getInstance().showInterstitialAd();
                    break;
                case MSG_REQUEST_LIST_AD:
                    AdUtil.getInstance().requestNativeAdListAll();
                    break;
            }
        }

    };

    @TargetApi(19)
    private void dimNavigationBar() {
        int navigation = 0;
        int flags =
                navigation
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE;

        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | flags);
    }


    /**
     * Sets orientation, creates the view, and starts the consent step.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");

        // Phones are locked to portrait; pad builds follow the sensor.
        if (!AndroidDevices.sIsPadProject) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        NetworkStateManager.instance().init(this);

        instance = this;
        setContentView(R.layout.activity_main);

        mAdContainer = (FrameLayout) findViewById(R.id.advertisement_container);
        bottom_area = findViewById(R.id.bottom_area);
        // The bottom area stays hidden until initAdvertisementAB decides an ad will be requested.
        if (bottom_area != null) {
            bottom_area.setVisibility(View.INVISIBLE);
        }

        if (mFirst) {
            hint();
            mFirst = false;
        }
    }

    /**
     * Releases ad objects and closes any open consent dialog.
     */
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        mSkipView = null;
        if (mInterstitialCallBack != null) {
            mInterstitialCallBack.destroyInterstitialAd();
        }
        destoryNativeAd();
        instance = null;
        if (isShowHint() && hintDialog != null) {
            // Setting 3 before cancel stops the dialog's dismiss listener from calling System.exit
            // while the activity is being destroyed.
            dialogClickOk = 3;
            hintDialog.cancel();
            hintDialog = null;
        }
        Log.d(TAG, "--onDestroy");
        super.onDestroy();
    }

    /**
     * Only the result for REQUEST_CODE is acted on. A denial of storage or phone state closes the
     * splash with a toast; any other outcome continues the flow.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE:
                Log.d(TAG, "onRequestPermissionsResult requestCode="+requestCode );

                boolean needRequestPermission = false;
                // Example: permissions [WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE] with results
                // [GRANTED, DENIED]. Index 1 fails, the loop breaks, and the activity finishes. If
                // grantResults is empty, the loop never runs and the flow continues.
                for (int i=0; i<grantResults.length; i++) {
                    if (PackageManager.PERMISSION_GRANTED != grantResults[i]) {
                        if ((Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])
                                || Manifest.permission.READ_PHONE_STATE.equals(permissions[i])
                                )) {

                            Log.i(TAG, " permission=" + permissions[i] + ", not granted!");
                            needRequestPermission = true;
                            break;
                        }

                    }
                }

                if (needRequestPermission) {
                    Toast.makeText(this, R.string.denied_required_permission, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    doRequestPermissionsResult();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "SplashActivity -- onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Skips super for the first back press, so the activity's own back handling never runs for
        // it and back cannot leave the splash. Key-ups and repeats still go to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            AndroidUtil.isAbroad();
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The exit animation is always replaced by 0, whatever the caller passes.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, 0);
    }


    /**
     * Asks for the interstitial to be shown on every call, then opens MainActivity only the first
     * time and finishes this activity 500 ms later.
     */
    private void startMainActivity() {
        Log.d(TAG, "startMainActivity mIsMainActivityOpen =  " + mIsMainActivityOpen);
        mHandler.sendEmptyMessage(MSG_SHOW_INTERSTITIAL_AD);

        if (!mIsMainActivityOpen) {
            mIsMainActivityOpen = true;
            // Drops any pending timeout launch, since the launch happens now.
            mHandler.removeMessages(MSG_START_MAIN_ACTIVITY);
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(0, 0);
            // Keeps at most one finish message queued, even if an earlier one was posted.
            mHandler.removeMessages(MSG_FINISH_ACTIVITY);
            mHandler.sendEmptyMessageDelayed(MSG_FINISH_ACTIVITY, 500);
        }
    }

    /**
     * Returns false when context is null or there is no active network; otherwise it returns
     * whether the active network is available.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }


    /**
     * On Android M and above, requests only the permissions still missing. Below M there is no
     * runtime request, so the flow goes straight on.
     */
    @SuppressLint("NewApi")
    private void redirectTo() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            ArrayList<String> permissionList = new ArrayList<String>();

            boolean needRequestStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;

            // Phone state is asked for only when ads are enabled.
            boolean needRequestPhonePermission = AdUtil.getInstance().isAdForAbEnabled()
                    && checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED;

            Log.d(TAG, " needRequestStoragePermission="
                    + needRequestStoragePermission
                    + ", needRequestPhonePermission="
                    + needRequestPhonePermission
            );

            // When nothing is missing, requestPermissions is skipped and the flow continues
            // directly, so onRequestPermissionsResult is not involved.
            if ( needRequestStoragePermission
                    || needRequestPhonePermission) {

                if (needRequestStoragePermission) {
                    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (needRequestPhonePermission) {
                    permissionList.add(Manifest.permission.READ_PHONE_STATE);
                }

                requestPermissions(permissionList.toArray(new String[permissionList.size()]), REQUEST_CODE);
            } else {
                doRequestPermissionsResult();
            }
        } else {
            doRequestPermissionsResult();
        }
    }

    /**
     * Runs once permissions are settled: abroad builds go into the ad flow with a skip control,
     * others open MainActivity at once.
     */
    private void doRequestPermissionsResult() {

        if (AndroidUtil.isAbroad()) {
            findViewById(R.id.visual_feast).setVisibility(View.GONE);

            initAdvertisementAB();

            mSkipView = (TextView) findViewById(R.id.skip);
            // Skip goes through startMainActivity, so a skip that races the timer still opens
            // MainActivity only once.
            mSkipView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startMainActivity();
                }
            });

        } else {
            startMainActivity();
        }
    }

    /**
     * Starts the ad requests and arms the fallback launch, or launches at once when ads are off or
     * there is no network.
     */
    private void initAdvertisementAB() {
        if (!AdUtil.getInstance().isAdForAbEnabled() || !isNetworkConnected(this)) {
            // Removing first keeps a single launch message queued.
            mHandler.removeMessages(MSG_START_MAIN_ACTIVITY);
            mHandler.sendEmptyMessage(MSG_START_MAIN_ACTIVITY);
            return;
        }

        if (bottom_area != null && bottom_area.getVisibility() != View.VISIBLE) {
            bottom_area.setVisibility(View.VISIBLE);
        }

        // Posts are handled in order: native splash ad, then the interstitial, then the list ads.
        mHandler.sendEmptyMessage(MSG_REQUEST_AD);
        mHandler.sendEmptyMessage(MSG_REQUEST_INTERSTITIAL_AD);
        mHandler.sendEmptyMessage(MSG_REQUEST_LIST_AD);
        mHandler.removeMessages(MSG_START_MAIN_ACTIVITY);
        // Fallback: with no ad loaded, MainActivity opens after 8 s. If an ad loads at 2 s,
        // onAdLoadedNative moves the launch to 2 + 4 = 6 s.
        mHandler.sendEmptyMessageDelayed(MSG_START_MAIN_ACTIVITY, TIMEOUT);
        // Reset here so the first later call to startMainActivity is allowed through.
        mIsMainActivityOpen = false;

    }

    /**
     * Kept so destoryNativeAd can release the ad shown in the container.
     */
    private NativeAdCallBack mNativeAdCallBack;

    /**
     * Requests one native ad for the given slot and shows it in mAdContainer when it arrives. It
     * returns early when not abroad or when the ReaperApi cannot be obtained.
     */
    private void requestNativeAd(String adslot) {
        Log.d(TAG, "requestNativeAd ");

        if (!AndroidUtil.isAbroad()) {
            Log.e(TAG, "Advertisment disabled! AD_ENABLED=true, isAbroad=" + AndroidUtil.isAbroad());
            return;
        }
        // Fetches the ReaperApi from the application on first use and reuses it afterwards.
        if (mReaperApi == null) {
            final QKApplication myApplication = (QKApplication) getApplication();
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

        // Emptying the container matters: onAdLoadedNative shows an ad only when the container has
        // no children.
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
            mAdContainer.setVisibility(View.INVISIBLE);
        }
        // Maps the views in splash_ad_layout that the ad fills: title, body, call to action,
        // choices icon, media and image.
        final NativeViewBinder nativeViewBinder = new NativeViewBinder.Builder(R.layout.splash_ad_layout)
                .setTitleId(R.id.native_ad_title)
                .setBodyId(R.id.native_ad_body)
                .setCallToActionId(R.id.native_ad_call_to_action)
                .setChoicesIconId(R.id.ad_choices_container)
                .setMediaId(R.id.native_ad_media)
                .setImageId(R.id.native_ad_image).build();
        AdRequester adRequester = mReaperApi.getAdRequester(adslot, false);
        adRequester.setAdRequestPolicy(new NativePolicy.Builder().setTimeOut(TIMEOUT).setListener(
                new NativeAdListener() {

                    @Override
                    public void onAdLoadedNative(NativeAdCallBack nativeAdCallBack) {
                        Log.d(TAG, "Native onAdLoadedNative " + nativeAdCallBack);

                        // Only the first loaded ad is shown; a later load finds a child in the
                        // container and is ignored.
                        if (mAdContainer != null && mAdContainer.getChildCount() == 0) {
                            if (mSkipView != null) {
                                mSkipView.setVisibility(View.VISIBLE);
                            }
                            mNativeAdCallBack = nativeAdCallBack;
                            nativeAdCallBack.showNativeAd(mAdContainer, nativeViewBinder);
                            mAdContainer.setVisibility(View.VISIBLE);
                            // Replaces the 8 s fallback with AD_SHOW_TIME counted from now.
                            mHandler.removeMessages(MSG_START_MAIN_ACTIVITY);
                            mHandler.sendEmptyMessageDelayed(MSG_START_MAIN_ACTIVITY, AD_SHOW_TIME);

                            MediaView mediaView = (MediaView) mAdContainer.findViewById(R.id.native_ad_media);
                            if (mediaView != null) {
                                mediaView.setChildClickable(false);
                            }
                        }
                    }

                    @Override
                    public void onAdLoaded(View arg0) {
                        Log.d(TAG, " Native onAdLoaded ");
                    }

                    @Override
                    public void onAdFailedToLoad(String adError) {
                        Log.d(TAG, "Native onAdFailedToLoad " + adError);
                        // Failure, close and click all go to startMainActivity; its guard makes
                        // repeated calls harmless.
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
     * Releases the shown native ad. It does nothing when ads are disabled, and an exception from
     * the ad library is logged and dropped so onDestroy can finish.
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
}
