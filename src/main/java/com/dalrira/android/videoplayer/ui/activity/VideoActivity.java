/*
 * Full-screen video player screen. A caller first fills the shared static playlist through start,
 * and onCreate then builds the player views, the playing-list panel and the media controller in a
 * fixed order before startVideo resolves a path or URI and begins playback. Touches on the video
 * view go to two places: a GestureDetector, which toggles the controller on a single tap, and a
 * manual swipe handler, which picks brightness, volume or seek mode from the first movement and
 * applies it step by step. A main-thread Handler shows and auto-hides the zoom ratio label and the
 * playing list, and it sends usage reports. Lifecycle callbacks save and restore the playback
 * position, register and release receivers, observers and the phone listener, and can hand
 * playback to a floating popup on stop.
 */
package com.dalrira.android.videoplayer.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.MainThread;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrira.android.advertisment.AdUtil;
import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.datareport.DataReportCompatSA;
import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.app.QKApplication;
import com.dalrira.android.videoplayer.browser.PlayingListAdapter;
import com.dalrira.android.videoplayer.browser.helpers.Permissions;
import com.dalrira.android.videoplayer.browser.media.AndroidDevices;
import com.dalrira.android.videoplayer.browser.media.MediaWrapper;
import com.dalrira.android.videoplayer.browser.view.PopupManager;
import com.dalrira.android.videoplayer.gesture.VideoZoomController;
import com.dalrira.android.videoplayer.receiver.MediaButtonReceiver;
import com.dalrira.android.videoplayer.utils.AndroidUtil;
import com.dalrira.android.videoplayer.utils.Utils;
import com.dalrira.android.videoplayer.view.AlphaTextView;
import com.dalrira.android.videoplayer.view.AutoFitTextView;
import com.dalrira.android.videoplayer.view.CycleProgressBar;
import com.dalrira.android.videoplayer.widget.media.AndroidMediaController;
import com.dalrira.android.videoplayer.widget.media.MediaController;
import com.dalrira.android.videoplayer.widget.media.QikuVideoView;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts both as the listener for its own GestureDetector and as the video view's control callback,
 * through which the view asks it to show or hide the loading dialog, set the title, rebuild the
 * zoom controller and exit.
 */
public class VideoActivity extends AppCompatActivity implements GestureDetector.OnGestureListener,
        QikuVideoView.IjkVideoViewControl {

    private static final String TAG = "VideoActivity";
    private static final String STRING_HTTP = "http";
    private static final String STRING_RTSP = "rtsp";
    private static final String STRING_CONTENT = "content";
    private static final String STRING_EQUAL = "=?";

    private static final String STRING_COMMAND_MUSIC_SERVICE = "com.android.music.musicservicecommand";
    private static final String STRING_COMMAND = "command";
    private static final String STRING_PAUSE = "pause";

    private static final int UNKNOWN = -1;

    private static final int DIGIT_0 = 0;
    private static final int DIGIT_1 = 1;
    private static final int DIGIT_2 = 2;
    private static final int DIGIT_3 = 3;
    private static final int DIGIT_5 = 5;
    private static final int DIGIT_10 = 10;
    private static final int DIGIT_15 = 15;
    private static final int DIGIT_38 = -38;
    private static final int DIGIT_16 = 16;
    private static final int DIGIT_60 = 60;
    private static final int DIGIT_100 = 100;
    private static final int DIGIT_132 = 132;
    private static final int DIGIT_200 = 200;
    protected static final int DIGIT_255 = 255;
    private static final int DIGIT_500 = 500;
    private static final int DIGIT_1000 = 1000;
    private static final int DIGIT_3600 = 3600;
    private static final int DIGIT_36000000 = 36000000;

    /**
     * This list is static, so it is shared by every instance. start replaces its contents before
     * launching, and initPlayList hands it to the list adapter, so each launch sees the list
     * passed by the latest start call.
     */
    private static ArrayList<MediaWrapper> mPlayList = new ArrayList<MediaWrapper>();
    private Dialog mLoadingDialog;

    private AutoFitTextView mListBtn;
    private AlphaTextView mTopBack;
    private AndroidMediaController mMediaController;
    private AudioManager mAudioManager;
    private TextView mTitle;
    private TextView mSeekTimeView;
    private TextView mScaleRatioText;
    private boolean mIsNavMenu = false;

    private static final int VIDEO_SCALE_ORIGIN = 0;
    private static final int VIDEO_SCALE_LARGEST = 1;
    private static final int VIDEO_SCALE_FULL = 2;
    private static final int VIDEO_SCALE_16TO9 = 3;
    private static final int VIDEO_SCALE_4TO3 = 4;
    /**
     * Starts at VIDEO_SCALE_LARGEST; the touch listener re-applies the full-screen aspect ratio
     * only in this mode.
     */
    private int mCurrentVideoScale = 1;

    private Context mContext;
    //禁屏之前记录状态：播放或暂停
    private int mRecordState;
    private boolean mIsForground = true;
    private boolean mHasNavBar = false;
    private int mNavBarHeight = 0;
    private int mStatusBarHeight = 0;
    private boolean mSwitchToPopup;
    private boolean mSwitchingView;
    /**
     * Static, so it outlives a single instance; each volume swipe step clears it before writing
     * the stream volume.
     */
    private static boolean mIsMute;
    private View mPlaySettingLocal;
    private View mPlayerMiddleController;
    private static final int FAST_SEEK = 5 * 1000;
    private static final int SLOW_SEEK = 1 * 1000;
    private static final int MEDIA_ERROR_SERVER_TIMEOUT = 300;
    private PlayingListAdapter mVideoAdapter;
    private ListView mVideoList;
    //HOMEKEY
    private InnerRecevier mInnerReceiver;
    protected float preMoveX;
    protected float preMoveY;
    private float mMoveX = 0;
    private float mMoveY = 0;
    protected long touchUpTime = 0;
    protected long touchDownTime = 0;
    protected long touchDownTime2 = 0;
    /**
     * Upper bound in milliseconds for the seek length that a full-width swipe scales. Videos
     * shorter than this use their own duration instead, e.g. a 90-second video uses 90000 and a
     * 10-minute video uses 240000.
     */
    private static final int SensiValue = 240000;
    private static int VOLUME_SEEKMODE = 1;
    private static int BRIGHT_SEEKMODE = 0;
    private static int PROGESS_SEEKMODE = 2;
    private float mCurrentVolume;
    private int mCurrentBrightness = 100;
    /**
     * Vertical threshold as a fraction of screen height (1%), followed by the horizontal threshold
     * as a fraction of width (1.5%). For example, on a 2340-pixel-tall screen a vertical step must
     * exceed 23.4 pixels before brightness or volume moves.
     */
    private float vNlRate = 0.01F;
    private float vVlRate = 0.015F;

    /**
     * -1 means no swipe mode yet. setSeekMode fixes the mode once per gesture, and ACTION_UP,
     * ACTION_CANCEL or setSeekViewsInvisible puts it back to -1.
     */
    private int mCurrentSeekMode = -1;
    private int mDuration = 0;
    private long mLastTime = System.currentTimeMillis();

    protected int timeCnt = 0;
    protected static final int MSG_SHOW_SCALE_RATIO_INFO = 136;
    protected static final int MSG_HIDE_SCALE_RATIO_INFO = 137;
    protected static final int MSG_SHOW_PLAYING_LIST = 138;
    protected static final int MSG_HIDE_PLAYING_LIST = 139;
    protected static final int MSG_DATA_REPORT_PLAY_VIDEO = 140;
    private RotationObserver mRotationObserver;
    private ComponentName mMediaButtonComponentName;

    private boolean mUpdateProgress = true;
    private VideoZoomController mZoomController;
    private RelativeLayout mRootView;
    private ViewGroup mActionBarView;
    private boolean mScaleFlag;

    private QikuVideoView mVideoView;
    private String mVideoPath;
    private int mVideoWidth;
    private int mVideoHeight;

    private int mSeekPos = -1;
    private int pausePosition = 0;

    /**
     * Brightness swipes are clamped to the range lightenessMin..lightenessMax, i.e. 1..255.
     */
    private float lightenessMax = 255.0F;
    private float lightenessMin = DEFAULT_MOBILE_TEST_BRIGHT;
    private int SYS_DEFAULT_BRIGHT = 120;
    private int mBrightness = 150;
    private static final int DEFAULT_BRIGHT = 150;
    private static final int DEFAULT_MOBILE_TEST_BRIGHT = 1;

    private static final String STRING_FORMAT = "%02d:%02d:%02d";

    private static final int JOIN_TIMEOUT_5000 = 5000;

    private int mCurrentVideoIndex = 0;
    private ActionBar mActionBar;
    private boolean mIsFromCamera = false;
    private boolean mIsSecure = false;

    private static final int RECORD_STATE_IDLE = 0;
    private static final int RECORD_STATE_PLAYING = 3;

    /**
     * Runs on the main thread that created the activity, so every view change driven by a message
     * happens there; onDestroy removes all pending messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_SCALE_RATIO_INFO: {
                    // Skipped while a swipe gesture owns the screen, so the ratio label does not
                    // overlap the seek or level indicators.
                    if (mCurrentSeekMode != -1) {
                        break;
                    }
                    // Rounds the displayed zoom factor half-up to one decimal, e.g. 1.25 becomes
                    // 1.3 and shows as "1.3x".
                    float ratio = new BigDecimal(mZoomController.getDispScaleRatio())
                            .setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                    if (mScaleRatioText.getVisibility() != View.VISIBLE) {
                        mScaleRatioText.setVisibility(View.VISIBLE);
                    }
                    mScaleRatioText.setText(ratio + "x");
                    // Each show restarts the 500 ms hide timer, so the label stays up while
                    // zooming continues and disappears half a second after the last change.
                    mHandler.removeMessages(MSG_HIDE_SCALE_RATIO_INFO);
                    mHandler.sendEmptyMessageDelayed(MSG_HIDE_SCALE_RATIO_INFO, 500);
                    break;
                }
                case MSG_HIDE_SCALE_RATIO_INFO:
                    mScaleRatioText.setVisibility(View.GONE);
                    break;
                case MSG_SHOW_PLAYING_LIST: {
                    // The list is removed and re-added so that the edited layout rules and margins
                    // take effect on the next layout pass.
                    mRootView.removeView(mVideoList);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoList.getLayoutParams();
                    // In multi-window mode with no top padding on the root view, the list is
                    // pinned to the top with a margin equal to the status bar height.
                    // onMultiWindowModeChanged sets that padding, so this branch covers the case
                    // where it is still 0.
                    if (mIsInMultiWindowMode() && mRootView.getPaddingTop() == 0) {
                        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        lp.topMargin = mStatusBarHeight;
                    } else {
                        lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                        lp.topMargin = 0;
                    }
                    int angle = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                            .getDefaultDisplay().getRotation();
                    int fringeHeight = AndroidUtil.getPanelFringeHeight(mContext);
                    Log.i("fwqq", "fringeHeight=" + fringeHeight + ", angle=" + angle);
                    // Applies only outside multi-window on a panel with a fringe height above 0.
                    // At rotation 270 the list's end edge moves away from the fringe, and at
                    // rotation 0 its top moves down by the fringe height. At rotations 90 and 180
                    // the top margin chosen above stays.
                    if (!mIsInMultiWindowMode() && fringeHeight > 0) {
                        if (angle == 3) {//Surface.ROTATION_270
                            lp.setMarginEnd(fringeHeight);
                        } else {
                            lp.setMarginEnd(0);
                        }
                        if (angle == 0) {//Surface.ROTATION_0
                            lp.topMargin = fringeHeight;
                        }
                    }
                    mRootView.addView(mVideoList);
                    mVideoList.setVisibility(View.VISIBLE);
                    mVideoAdapter.notifyDataSetChanged();
                    // Auto-hides after 5 seconds; scrolling the list restarts this timer.
                    mHandler.removeMessages(MSG_HIDE_PLAYING_LIST);
                    mHandler.sendEmptyMessageDelayed(MSG_HIDE_PLAYING_LIST, 5000);
                    DataReportCompatSA.getInstance().reportDataEvent("playing_list", null);
                    break;
                }
                case MSG_HIDE_PLAYING_LIST:
                    mVideoList.setVisibility(View.GONE);
                    break;
                case MSG_DATA_REPORT_PLAY_VIDEO: {
                    HashMap<String, String> map = new HashMap<String, String>(1);
                    // A null obj reports a null "from" value; startVideo sends that for items
                    // played from the app's own list.
                    map.put("from", msg.obj != null ? (String) msg.obj : null);
                    DataReportCompatSA.getInstance().reportDataEvent("play_video", map);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Copies playlist into the shared static list before the activity exists, because initPlayList
     * later reads that list rather than an intent extra. The chosen item and its index travel in
     * the intent.
     */
    public static void start(Context context, MediaWrapper media, int postion,
                             ArrayList<MediaWrapper> playlist) {
        mPlayList.clear();
        mPlayList.addAll(playlist);

        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setClass(context, VideoActivity.class)
                .putExtra("item", media)
                .putExtra("currentVideoIndex", postion)
                .putExtra("folder", false)
                .putExtra("treat-up-as-back", true);
        // An Application context is not an activity and has no task to launch into, so a new task
        // is requested.
        if (context instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        AndroidUtil.disableActionBarShowHideAnimation(getSupportActionBar());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setupColorForSystemBars(this);
    }

    /**
     * Asks for layout behind the status and navigation bars with stable insets, clears the
     * translucent-bar flags and makes the status bar transparent. setStatusBarColor and
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are reached through reflection. If either lookup fails,
     * the exception is printed and the remaining steps of the try block are skipped.
     */
    public static void setupColorForSystemBars(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final int SystemUIHFLV = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            final int SystemUIHFLVLS = SystemUIHFLV | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

            try {
                context.getWindow().getAttributes().systemUiVisibility = (context.getWindow().getAttributes().systemUiVisibility | SystemUIHFLVLS);
                context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                final Method setStatusBarColorMethod = Window.class.getDeclaredMethod("setStatusBarColor", int.class);
                setStatusBarColorMethod.invoke(context.getWindow(), context.getResources().getColor(R.color.transparent));
                context.getWindow().addFlags(WindowManager.LayoutParams.class.getField("FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS").getInt(null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void initMediaPlayer() {
        Log.i(TAG, "initMediaPlayer");
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        registerMediaButtonReceiver();
    }

    /**
     * Depends on initMediaPlayer having set mAudioManager. The in-activity receiver gets media
     * button intents through LocalBroadcastManager, while the MediaButtonReceiver component is
     * registered with AudioManager; unRegisterMediaButtonReceiver undoes both in onDestroy.
     */
    private void registerMediaButtonReceiver() {
        if (mAudioManager == null) return;
        LocalBroadcastManager.getInstance(this).
                registerReceiver(mMediaButtonReceiver, new IntentFilter(Intent.ACTION_MEDIA_BUTTON));
        mMediaButtonComponentName = new ComponentName(VideoActivity.this, MediaButtonReceiver.class);
        mAudioManager.registerMediaButtonEventReceiver(mMediaButtonComponentName);
    }

    private void unRegisterMediaButtonReceiver() {
        if (mAudioManager == null) return;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMediaButtonReceiver);
        mAudioManager.unregisterMediaButtonEventReceiver(mMediaButtonComponentName);
    }

    /**
     * Must run before initViewAndController, which passes mVideoAdapter and mVideoList on to the
     * media controller. The index defaults to 0 when the intent carries none.
     */
    void initPlayList(Intent intent) {
        Log.i(TAG, "initPlayList");
        mCurrentVideoIndex = intent.getIntExtra("currentVideoIndex", DIGIT_0);
        mVideoAdapter = new PlayingListAdapter(mContext, mPlayList, mCurrentVideoIndex);

        mVideoList = (ListView) findViewById(R.id.video_list);
        mVideoList.setAdapter(mVideoAdapter);
        mVideoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switching videos is refused while a call is ringing or active, as tracked by
                // phoneStateListener.
                if (mIsCallState) {
                    Utils.showToast(mContext, getResources().getString(R.string.talking));
                    return;
                }
                mVideoList.setVisibility(View.GONE);
                // The current video's position is saved before the controller plays the chosen
                // index, so it can be restored later.
                mVideoView.savePrevPosition();
                mCurrentVideoIndex = position;
                mMediaController.play(mCurrentVideoIndex);
            }
        });
        mVideoList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.i(TAG, "mVideoList onScrollStateChanged ");
                mHandler.removeMessages(MSG_HIDE_PLAYING_LIST);
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_PLAYING_LIST, 5000);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.i(TAG, "mVideoList onScroll");

                // Lets the adapter load thumbnails again after each scroll callback.
                mVideoAdapter.setCanRefreshThumbnail();
            }
        });
    }

    /**
     * Builds the custom action bar, the media controller, the loading dialog and the video view
     * wiring. It then computes the full screen size that the swipe and zoom math use, and it
     * expects mVideoAdapter and mVideoList from initPlayList.
     */
    void initViewAndController() {
        Log.i(TAG, "initViewAndController");

        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setBackgroundDrawable(null);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setCustomView(R.layout.player_action_bar);

        mActionBarView = (ViewGroup) mActionBar.getCustomView();
        Toolbar parent = (Toolbar) mActionBarView.getParent();
        // Zero content insets let the custom action bar view span the whole toolbar width.
        parent.setContentInsetsAbsolute(0, 0);
        mTitle = (TextView) mActionBarView.findViewById(R.id.player_overlay_title);
        mTopBack = (AlphaTextView) mActionBarView.findViewById(R.id.action_bar_back);
        mTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, " mTopBack onclick");

                exitPlayer();
            }
        });

        mListBtn = (AutoFitTextView) mActionBarView.findViewById(R.id.playlist_toggle);
        mListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, " mListBtn onclick");
                mMediaController.hide();
                mHandler.removeMessages(MSG_SHOW_PLAYING_LIST);
                mHandler.sendEmptyMessage(MSG_SHOW_PLAYING_LIST);
            }
        });
        AndroidUtil.disableActionBarShowHideAnimation(mActionBar);

        mMediaController = new AndroidMediaController(this, false);

        // Reads the auto-rotate setting once here; RotationObserver keeps the controller updated
        // afterwards while the activity is resumed. If the setting is missing, only the stack
        // trace is printed and the controller keeps its own default.
        if (AndroidDevices.getDeviceType() != 2) {
            try {
                int screenAutoRotate = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                Log.i(TAG, "RotationObserver screenAutoRotate: " + screenAutoRotate);
                if (null != mMediaController) {
                    mMediaController.setScreenAutoRotate(screenAutoRotate == DIGIT_1 ? true : false);
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }

        mMediaController.setSupportActionBar(mActionBar);

        mPlaySettingLocal = findViewById(R.id.player_seting_local);
        mMediaController.setPlaySettingLocal(mPlaySettingLocal);

        mPlayerMiddleController = findViewById(R.id.player_middle_controller);
        mMediaController.setPlayerMiddleController(mPlayerMiddleController);

        // A null list is passed if the adapter was never built.
        mMediaController.setPlayList(mVideoAdapter != null ? mVideoAdapter.getItems() : null, mCurrentVideoIndex);
        mMediaController.setPlayingList(mVideoList, mVideoAdapter);
        mMediaController.setOnFloatWindowClickListener(mOnFloatWindowClickListener);

        mLoadingDialog = new Dialog(mContext, R.style.progress_dialog);
        mLoadingDialog.setContentView(R.layout.player_loading_dialog);
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) mLoadingDialog.findViewById(R.id.id_tv_loadingmsg)).setText(R.string.mmvideo_loading_video);

        mRootView = (RelativeLayout) findViewById(R.id.video_player);
        mVideoView = (QikuVideoView) findViewById(R.id.video_view);
        mVideoView.setMediaController(mMediaController);
        mSeekTimeView = (TextView) findViewById(R.id.player_seek_time_text);
        mSeekBrightVolumeView = (CycleProgressBar) findViewById(R.id.player_seek_bright_volume);
        mScaleRatioText = (TextView) findViewById(R.id.text_scale_ratio);
        mMediaController.show();

        mVideoView.registerReceivers();

        // Starts from the display metrics and adds back the status and navigation bar heights, so
        // mScreenWidth and mScreenHeight describe the whole panel. For example, portrait metrics
        // of 1080x2160 with a 72-pixel status bar and a 126-pixel navigation bar give 1080x2358.
        // In landscape the navigation bar height is added to the width instead.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        this.mScreenWidth = dm.widthPixels;
        this.mScreenHeight = dm.heightPixels;
        this.mHasNavBar = AndroidUtil.checkDeviceHasNavigationBar(getApplicationContext());
        // Bar heights are read only from Lollipop on; before that both stay 0 and the metrics are
        // used as reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.mStatusBarHeight = AndroidUtil.getStatusBarHeight(getApplicationContext());
            if (this.mHasNavBar) {
                this.mNavBarHeight = AndroidUtil.getNavigationBarHeight(getApplicationContext());
                // The controller treats the navigation bar as present unless the user has hidden
                // it manually.
                mMediaController.setHasNavBarFlag(AndroidUtil.isHideNavBarManully(mContext) ? false : true);
            }
        }

        // In multi-window mode only the status bar height is added.
        if (mIsInMultiWindowMode()) {//multi window mode
            this.mScreenHeight += this.mStatusBarHeight;
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.mScreenWidth += this.mNavBarHeight;
                this.mScreenHeight += this.mStatusBarHeight;
            } else {
                this.mScreenHeight += this.mNavBarHeight + this.mStatusBarHeight;
            }
        }

        mRootView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                                                            @Override
                                                            public void onSystemUiVisibilityChange(int i) {
                                                                if (!mHasNavBar) {
                                                                    return;
                                                                }

                                                                // The bar counts as shown only when the
                                                                // hide-navigation bit is clear and the device is not
                                                                // in fullscreen gesture mode.
                                                                boolean isShowNavBar = (i & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
                                                                Log.i(TAG, "onSystemUiVisibilityChange isShowNavBar=" + isShowNavBar + ", isInFullscreenGestureMode=" + AndroidUtil.isInFullscreenGestureMode(mContext));
                                                                if (isShowNavBar && !AndroidUtil.isInFullscreenGestureMode(mContext)) {
                                                                    mMediaController.setHasNavBarFlag(true);
                                                                } else {
                                                                    mMediaController.setHasNavBarFlag(false);
                                                                }
                                                            }
                                                        }
        );

        mRootView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                int topInset = insets.getSystemWindowInsetTop();
                int bottomInset = insets.getSystemWindowInsetBottom();
                int leftInset = insets.getSystemWindowInsetLeft();
                int rightInset = insets.getSystemWindowInsetRight();
                Log.i(TAG, "onApplyWindowInsets topInset=" + topInset + ",bottomInset=" + bottomInset + ",leftInset=" + leftInset + ",rightInset=" + rightInset);
                if (null != mMediaController) {
                    int _orientation = getResources().getConfiguration().orientation;
                    Log.d(TAG, "onApplyWindowInsets _orientation: " + _orientation);

                    // On pad projects and in any non-portrait orientation, the controller bar is
                    // not bottom-aligned and receives the left and right insets. In portrait it
                    // aligns to the bottom only when there is no bottom inset.
                    if (AndroidDevices.sIsPadProject || _orientation != Configuration.ORIENTATION_PORTRAIT) {
                        mMediaController.setControlBarNeedAlignBottom(false);
                        mMediaController.setmLeftInset(leftInset);
                        mMediaController.setmRightInset(rightInset);
                    } else {
                        if (bottomInset > 0) {
                            mMediaController.setControlBarNeedAlignBottom(false);
                        } else {
                            mMediaController.setControlBarNeedAlignBottom(true);
                        }
                    }
                    // A zero bottom inset leaves the value already passed to the controller
                    // unchanged.
                    if (bottomInset > 0) {
                        mMediaController.setmBottomInset(bottomInset);
                    }
                }

                return insets;
            }
        });

        invalidatePlayerMiddleController();

        // Fed from the video view's touch listener. Only single-tap confirmation does work here,
        // closing or opening the controller, settings panel or list.
        gestureScanner = new GestureDetector(this, (GestureDetector.OnGestureListener) this);
        gestureScanner.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            public boolean onSingleTapConfirmed(MotionEvent me) {
                Log.i(TAG, " onSingleTapConfirmed");
                showOrHideMediaController();
                return false;
            }

            public boolean onDoubleTap(MotionEvent me) {
                Log.v(TAG, "onDoubleTap");
                return false;
            }

            public boolean onDoubleTapEvent(MotionEvent me) {
                return false;
            }


        });

        // Installs the zoom controller and the video view's touch listener, so it must come after
        // mVideoView and the screen sizes are set.
        resetZoomController();
    }

    public void setPlayListViewVisibility(boolean show) {
        Log.i(TAG, "setPlayListViewVisibility " + show);
        if (show) {
            mVideoList.setVisibility(View.VISIBLE);
        } else {
            mVideoList.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the data source from the intent. ACTION_VIEW with an item plays that item's location
     * as an in-app play. ACTION_VIEW without one plays the intent's data string as a third-party
     * open and hides the playlist button. Any other action leaves mVideoPath unchanged, and a null
     * path ends the activity.
     */
    void startVideo(Intent intent) {
        Log.i(TAG, "startVideo");

        String intentAction = intent.getAction();

        MediaWrapper item = intent.getParcelableExtra("item");
        mIsFromCamera = intent.getBooleanExtra("FromCamera", false);
        mMediaController.setIsFromCamera(mIsFromCamera);
        mIsSecure = intent.getBooleanExtra("isSecure", false);
        Log.i(TAG, "startVideo mIsSecure=" + mIsSecure);
        Log.i(TAG, "onCreate: intentAction=" + intentAction + ", item=" + item);

        if (!TextUtils.isEmpty(intentAction) && intentAction.equals(Intent.ACTION_VIEW)) {
            if (item != null) {
                mVideoPath = item.getLocation();
                mVideoView.setFrom3rdParty(false);
                mHandler.obtainMessage(MSG_DATA_REPORT_PLAY_VIDEO, null).sendToTarget();
            } else {
                mVideoPath = intent.getDataString();
                mVideoView.setFrom3rdParty(true);
                mListBtn.setVisibility(View.GONE);
                // External opens are reported as camera or 3rdParty depending on the FromCamera
                // extra.
                mHandler.obtainMessage(MSG_DATA_REPORT_PLAY_VIDEO, mIsFromCamera ? "camera" : "3rdParty").sendToTarget();
            }
        }
        Log.i(TAG, "startVideo mVideoPath=" + mVideoPath);

        if (mVideoPath != null) {
            String mVideoPathValid = mVideoPath;
            // Streams and content URIs go straight to the view; anything else is treated as a file
            // path and checked first.
            if (AndroidUtil.isStream(mVideoPath) || mVideoPath.startsWith("content://")) {
                mVideoView.setVideoURI(Uri.parse(mVideoPath));
            } else {
                final String realPath = Uri.parse(mVideoPathValid).getPath();
                if (!AndroidUtil.isFileExistsFromFilePath(realPath)) {
                    Log.i(TAG, "onCreate: mVideoPathValid=" + mVideoPathValid + " not exist!");
                    try {
                        Toast.makeText(mContext, R.string.mmvideo_file_exit, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // finish does not end this method, so the return keeps playback from being set
                    // up on a missing file.
                    exitPlayer();
                    return;
                }

                if (AndroidUtil.isFileSizeZeroFromFilePath(realPath)) {
                    Log.i(TAG, "onCreate: mVideoPathValid=" + mVideoPathValid + " is 0-size file!");
                    try {
                        Toast.makeText(mContext, R.string.mmvideo_video_err, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    exitPlayer();
                    return;
                }
                mVideoView.setVideoPath(mVideoPathValid);
                Log.i(TAG, "onCreate: mVideoPathValid=" + mVideoPathValid);
            }

            // With the source set, playback starts and the play/pause button is refreshed to
            // match.
            mVideoView.start();
            mMediaController.updatePausePlay();
        } else {
            Log.e(TAG, "Null Data Source\n");
            exitPlayer();
        }
    }

    /**
     * Below API 26, toggles the window flags that show the activity over the lock screen and
     * dismiss the keyguard. From API 26 on, it calls setShowWhenLocked and prints any Exception it
     * throws.
     */
    @TargetApi(27)
    private void setShowWhenScreenLocked(boolean show) {
        if (Build.VERSION.SDK_INT < 26) {
            if (show) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            }
        } else {
            try {
                setShowWhenLocked(show);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        LocalBroadcastManager.getInstance(QKApplication.getAppContext()).sendBroadcast(new Intent("intent.action.VIDEO_ACTIVITY_START"));

        if (Build.VERSION.SDK_INT >= 28) {//P版面
            WindowManager.LayoutParams l = getWindow().getAttributes();
            l.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(l);
        }

        try {
            setContentView(R.layout.activity_player);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }

        mContext = this;
        mIsUnablePlayDialogShow = false;
        mRotationObserver = new RotationObserver(new Handler());
        setNavigationBarColor(0xCC000000);
        setNavigationBarIconDark(true);

        initMediaPlayer();
        initPlayList(intent);
        initViewAndController();

        registerPhoneListener();
        startVideo(intent);
    }

    /**
     * Registered in every onResume and unregistered in every onPause, so the receiver is live only
     * while the activity is in the foreground. The instance is created once and reused.
     */
    private void registerHomekeyReceiver() {
        if (mInnerReceiver == null) {
            mInnerReceiver = new InnerRecevier();
        }
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        registerReceiver(mInnerReceiver, homeFilter);
    }

    private void unRegisterHomekeyReceiver() {
        if (mInnerReceiver != null) {
            unregisterReceiver(mInnerReceiver);
        }
    }

    /**
     * Call-state changes update mIsCallState; onDestroy stops listening with LISTEN_NONE.
     */
    private void registerPhoneListener() {
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        manager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void unRegisterPhoneListener() {
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        manager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * While the screen lock is on, back only shows the controller and is consumed. Otherwise
     * pending controller messages are cleared and playback is paused before the default back
     * handling runs.
     */
    @Override
    public void onBackPressed() {
        if (mMediaController.getIsVideoScreenLocked()) {
            mMediaController.show();
            return;
        }

        mMediaController.removeCallbacksAndMessages();
        if (mVideoView != null) {
            mVideoView.pause();
        }

        super.onBackPressed();
    }

    /**
     * Clears any seek indicator left over from a gesture cut off by the activity stopping.
     */
    @Override
    protected void onStart() {
        super.onStart();
        setSeekViewsInvisible();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerHomekeyReceiver();

        // While the unable-to-play dialog is showing, resume stops right after registering the
        // home-key receiver, so nothing resumes behind the dialog.
        if (mIsUnablePlayDialogShow) {
            Log.d(TAG, "mIsUnablePlayDialogShow return");
            return;
        }
        DataReportCompatSA.getInstance().onResume();
        mRotationObserver.startObserver();

        // A secure launch without storage read permission shows a non-cancelable dialog. Its
        // button or the back key closes the player, and the dialog can appear over the lock
        // screen.
        if (mIsSecure) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    QKAlertDialog.Builder builder = new QKAlertDialog.Builder(mContext)
                            .setMessage(R.string.denied_required_permission)
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        arg0.cancel();
                                        if (mContext instanceof VideoActivity) {
                                            ((VideoActivity) mContext).exitPlayer();
                                        }
                                    }
                                    return false;
                                }
                            })
                            .setPositiveButton(R.string.mmvideo_VideoView_error_button, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    if (mContext instanceof VideoActivity) {
                                        ((VideoActivity) mContext).exitPlayer();
                                    }
                                }
                            }).setCancelable(false);
                    Dialog dialog = builder.create();
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                    dialog.show();
                }
            }
        }

        // A FileOpenVideoActivity instance launched without the secure flag is not shown over the
        // lock screen.
        if (this instanceof FileOpenVideoActivity && !mIsSecure) {
            setShowWhenScreenLocked(false);
        }

        mIsForground = true;
        Log.i(TAG, "onResume mRecordState=" + mRecordState + ",isInPlaybackState: " + mVideoView.isInPlaybackState());
        // Restores the position stored by savePrevPosition in onPause or when the playlist
        // switched videos.
        if (mVideoView.isInPlaybackState()) {
            mVideoView.seekToPrevPosition();
        }
        // Playback resumes if the view was in RECORD_STATE_PLAYING when stopped, or if the view
        // says it should resume after regaining audio focus.
        if ((mRecordState == RECORD_STATE_PLAYING && mVideoView.isInPlaybackState()) ||
                mVideoView.getShouldResumeSinceAudioFocusGain()) {
            mVideoView.resumePlayback();
        }

        // Reloads the current volume and the saved brightness so the next swipe starts from them,
        // then returns zoom to its default size.
        initVolumeAndBrightness();
        mZoomController.resetToDefaultSize();
    }

    /**
     * Stops rotation observation and the controller fade-out, saves the playback position, and
     * drops the home-key receiver. A secure launch finishes the player on every pause.
     */
    @Override
    protected void onPause() {
        Log.i(TAG, "onPause mRecordState=" + mRecordState);

        if (null != mRotationObserver) {
            mRotationObserver.stopObserver();
        }
        if (mMediaController != null) {
            mMediaController.removeFadeOutMessage();
        }

        if (mIsSecure) {
            setShowWhenScreenLocked(false);
        }

        mIsForground = false;

        // save progress so it can be restored on resume
        if (mVideoView != null) {
            mVideoView.savePrevPosition();
        }
        super.onPause();

        unRegisterHomekeyReceiver();
        DataReportCompatSA.getInstance().onPause();
        if (mIsSecure) {
            exitPlayer();
        }
    }

    /**
     * Records the view's state before pausing so that onResume can decide whether to resume. In
     * state 1 the view is not paused; instead the player finishes after super.onStop.
     */
    @Override
    protected void onStop() {
        if (mVideoView != null) {
            mRecordState = mVideoView.getCurrentState();
        }
        Log.i(TAG, "onStop mRecordState=" + mRecordState);
        if (mRecordState != 1) {
            mVideoView.pausePlayback();
        }
        if (mMediaController != null) {
            mMediaController.updatePausePlay();
        }

        setSeekViewsInvisible();
        // switchToPopup set both flags and then called finish, so the popup takes over playback
        // once this screen stops.
        if (mSwitchToPopup && mSwitchingView) {
            showPopup();
        }
        super.onStop();
        if (mRecordState == 1) {
            exitPlayer();
        }
    }

    /**
     * Without overlay permission, it only requests the permission and playback continues here.
     * With the permission, the flags make onStop open the popup after finish.
     */
    @TargetApi(24)
    public void switchToPopup() {
        if (!Permissions.canDrawOverlays(this)) {
            Permissions.checkDrawOverlaysPermission(this);
            return;
        }
        mSwitchingView = true;
        mSwitchToPopup = true;
        finish();
    }

    /**
     * Builds the popup from the controller's play type, list and current index. It returns early
     * without a controller; from onStop the controller is still set, because onDestroy clears it
     * later.
     */
    @MainThread
    public void showPopup() {
        if (mMediaController == null) {
            return;
        }

        PopupManager popupManager = new PopupManager(mMediaController.getPlayType());
        popupManager.setPlayList(mMediaController.getPlayList(), mMediaController.getCurrentVideoIndex());

        popupManager.showPopup();
    }

    /**
     * Releases the media button receivers, the phone listener and the video view, then removes
     * every pending handler message so delayed hide messages cannot touch released views.
     */
    @Override
    protected void onDestroy() {
        unRegisterMediaButtonReceiver();
        unRegisterPhoneListener();
        mRecordState = RECORD_STATE_IDLE;
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView.setMediaController(null);
            mVideoView.unregisterReceivers();
            mVideoView = null;
        }
        mMediaController = null;

        mHandler.removeCallbacksAndMessages(null);
        AdUtil.getInstance().destoryNativeAd();
        mIsUnablePlayDialogShow = false;
        super.onDestroy();
    }

    /**
     * Hides the list on any change. In multi-window mode the root view is padded by the status bar
     * height, and MSG_SHOW_PLAYING_LIST checks that padding when placing the list.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        Log.i(TAG, "onMultiWindowModeChanged: isInMultiWindowMode=" + isInMultiWindowMode);
        mHandler.sendEmptyMessage(MSG_HIDE_PLAYING_LIST);

        if (isInMultiWindowMode) {
            mRootView.setPadding(0, mStatusBarHeight, 0, 0);
            mMediaController.setMultiWindowFlag(true);
        } else {
            mRootView.setPadding(0, 0, 0, 0);
            mMediaController.setMultiWindowFlag(false);
        }
    }

    /**
     * Returns false before Android N, so the framework call is made only where it exists.
     */
    public boolean mIsInMultiWindowMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode();
    }

    private boolean isZoomMode() {
        Log.i(TAG, "isZoomMode()  宽度previewWidth == " + mRootView.getWidth());
        Log.i(TAG, "isZoomMode() 屏幕宽度 == " + mScreenWidth);

        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.v("test", "onFling " + e1.getX() + " " + e2.getX());
        return true;
    }

    private GestureDetector gestureScanner;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Reset to false in onCreate and onDestroy; while it is true, onResume stops after registering
     * the home-key receiver.
     */
    public boolean mIsUnablePlayDialogShow = false;
    private int preSeekTo;

    /**
     * Skipped when finishing so no dialog is shown on a closing activity; the message text is set
     * again on each call.
     */
    @Override
    public void beginLoadingVideo() {
        if (!isFinishing()) {
            Log.i(TAG, "beginLoadingVideo");
            ((TextView) mLoadingDialog.findViewById(R.id.id_tv_loadingmsg)).setText(R.string.mmvideo_loading_video);
            mLoadingDialog.show();
        }
    }

    @Override
    public void updateVideoTitle(Uri uri) {
        // The title is the file name of the real path resolved from the media URI.
        mTitle.setText(AndroidUtil.getFileNameFromPath(AndroidUtil.mediaUriToRealPath(mContext, uri)));
    }

    @Override
    public void endLoadingVideo() {
        Log.i(TAG, "endLoadingVideo");
        mLoadingDialog.dismiss();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e1) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e1) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e1) {
    }

    /**
     * Creates a new zoom controller for the current render view and installs the video view's
     * touch listener. The initial aspect ratio is the full-screen ratio, e.g. 2358x1080 gives
     * about 2.18.
     */
    @Override
    public void resetZoomController() {
        mZoomController = new VideoZoomController(this, mVideoView,
                mVideoView.getRenderView());
        mZoomController.setScaleRatioShow(new VideoZoomController.ScaleRatioShow() {
            @Override
            public void showScaleRatio() {
                mHandler.sendEmptyMessage(MSG_SHOW_SCALE_RATIO_INFO);
            }
        });

        mZoomController.setAspectRatio(mScreenWidth * 1f / mScreenHeight);//满屏
        if (mZoomController != null) {
            mZoomController.setVideoSize(mVideoWidth, mVideoHeight);
        }

        // Drives the swipe gestures. ACTION_DOWN stores the start point and position, ACTION_MOVE
        // picks a mode once and applies it in steps, and ACTION_UP or ACTION_CANCEL hides the
        // indicators and restores volume. It always returns true, so the later events of the
        // gesture keep arriving.
        mVideoView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent me) {
                Log.d(TAG, " mRootView onTouch MotionEvent me ==" + me);
                if (null == me) { //预防来源为null
                    return true;
                }

                if (mVideoView != null && mVideoView.getRenderView() != null) {
                    Log.i(TAG, "mVideoView左上角相对坐标mVideoView.getRenderView().getLeft() == "
                            + mVideoView.getRenderView().getLeft()
                            + ",mVideoView.getRenderView().getTop() == "
                            + mVideoView.getRenderView().getTop());


                    Log.i(TAG, "mVideoWidth * mVideoHeight == " + mVideoWidth + "*" + mVideoHeight);
                    Log.i(TAG, "mScreenWidth * mScreenHeight == " + mScreenWidth + "*" + mScreenHeight);

                    // When the screen is unlocked, the render view's left and top edges are at or
                    // beyond 0, the scale is the largest mode and the activity is not in
                    // multi-window, each touch re-applies the full-screen aspect ratio.
                    if (!mMediaController.getIsVideoScreenLocked() &&
                            mVideoView.getRenderView().getLeft() <= 0 && mVideoView.getRenderView().getTop() <= 0
                            && mCurrentVideoScale == VIDEO_SCALE_LARGEST
                            && !mIsInMultiWindowMode()) {
                        mZoomController.setAspectRatio(
                                mScreenWidth * 1f / mScreenHeight);//满屏
                    }
                }

                // forward to the detector so a single tap toggles the media controller
                if (gestureScanner != null) {
                    gestureScanner.onTouchEvent(me);
                }

                switch (me.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d(TAG, "VideoPlayerLayout ACTION_DOWN x,y=" + me.getX() + "," + me.getY());
                        touchDownTime = System.currentTimeMillis();

                        preMoveX = me.getX();
                        preMoveY = me.getY();
                        // Seek swipes add to or subtract from this position, which is captured
                        // when the finger goes down.
                        preSeekTo = (int) mVideoView.getCurrentPosition();
                        mScaleFlag = false;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        Log.i(TAG, "多点触控MotionEvent.ACTION_POINTER_DOWN");
                        // A second finger marks the gesture as a pinch, so ACTION_MOVE stops
                        // driving seek, brightness or volume until the next ACTION_DOWN clears the
                        // flag.
                        mScaleFlag = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.d(TAG, "mVideoPlayerLayout ACTION_MOVE: isZoomMode=" + isZoomMode() + ", mScaleFlag=" + mScaleFlag);

                        if (!mMediaController.getIsVideoScreenLocked()
                                && !isZoomMode() && !mScaleFlag) {
                            // Gestures that start on the status bar or navigation bar area are
                            // ignored.
                            if (!checkIsValidPreMoveXY(preMoveX, preMoveY)) {
                                Log.i(TAG, "preMoveXY within status bar or navigation bar, break!");
                                break;
                            }
                            setSeekMode(me);
                            // Distances are measured from the last applied step, because
                            // videoSeekProcess moves preMoveX and preMoveY forward after each
                            // step.
                            mMoveX = Math.abs(me.getX() - preMoveX);
                            mMoveY = Math.abs(me.getY() - preMoveY);

                            videoSeekProcess(me);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        Log.d(TAG, "VideoPlayerLayout ACTION_UP");
                        touchUpTime = System.currentTimeMillis();
                        preMoveX = 0.0f;
                        preMoveY = 0.0f;
                        mSeekTimeView.setVisibility(View.GONE);
                        mSeekBrightVolumeView.setVisibility(View.GONE);
                        // Progress seeking muted the player in setSeekMode, so volume is restored
                        // here.
                        if (mCurrentSeekMode == PROGESS_SEEKMODE && mVideoView != null) {
                            mVideoView.setVolume(1, 1);
                        }
                        mCurrentSeekMode = -1;
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Rejects a start point inside the status bar strip at the top, or inside the navigation bar
     * strip: the right edge in landscape, the bottom in portrait. For example, a landscape width
     * of 2358 with a 126-pixel bar rejects any x of 2232 or more.
     */
    private boolean checkIsValidPreMoveXY(float preMoveX, float preMoveY) {
        Log.i("fwq", "x, y=" + preMoveX + ", " + preMoveY + ", mStatusBarHeight=" + mStatusBarHeight);
        if (preMoveY <= mStatusBarHeight) {//status bar
            return false;
        }

        if (mHasNavBar) {//navigation bar
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE && preMoveX >= mScreenWidth - mNavBarHeight
                    || (orientation == Configuration.ORIENTATION_PORTRAIT && preMoveY >= mScreenHeight - mNavBarHeight)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Picks a mode once per gesture, after movement passes 1% of height or 1.5% of width. A mostly
     * vertical move (horizontal at most half the vertical) chooses brightness on the left or
     * volume on the right; any other move chooses progress seek and mutes the player. With width
     * 1080, brightness needs x below 432 and volume x above 648; a vertical move between them sets
     * no mode, so the choice is tried again on the next move.
     */
    private void setSeekMode(MotionEvent me) {
        if (mCurrentSeekMode != -1) {
            return;
        }
        int brightnessRange = mScreenWidth / 2 - mScreenWidth / 10;
        int volumnRange = mScreenWidth / 2 + mScreenWidth / 10;

        float MoveYRate = Math.abs(me.getY() - preMoveY) / mScreenHeight;
        float MoveXRate = Math.abs(me.getX() - preMoveX) / mScreenWidth;
        if (MoveYRate >= vNlRate || MoveXRate >= vVlRate) {
            if (1.0F * Math.abs(me.getX() - preMoveX) * 2 <= Math.abs(me.getY() - preMoveY)) {
                if (me.getX() < brightnessRange) {
                    mCurrentSeekMode = BRIGHT_SEEKMODE;
                } else if (me.getX() > volumnRange) {
                    mCurrentSeekMode = VOLUME_SEEKMODE;
                }
            } else {
                mCurrentSeekMode = PROGESS_SEEKMODE;
                if (mVideoView != null) {
                    mVideoView.setVolume(0, 0);
                }
            }
            mMediaController.hide();

            Log.i(TAG, " >>>>>>>>>>>>>>>>>>>>>>>mCurrentSeekMode = " + mCurrentSeekMode);
        }
    }

    /**
     * Applies one step for each move event that passes the threshold since the last step. Every
     * branch moves preMoveX and preMoveY to the current point, so the next step is measured from
     * here.
     */
    protected void videoSeekProcess(MotionEvent me) {
        int brightnessRange = mScreenWidth / 2 - mScreenWidth / 10;
        int volumnRange = mScreenWidth / 2 + mScreenWidth / 10;

        float moveYRateV = (me.getY() - preMoveY) / mScreenHeight;
        // Each downward step lowers brightness by 15 and each upward step raises it by 15, clamped
        // to 1..255; e.g. 150 becomes 135.
        if (mCurrentSeekMode == BRIGHT_SEEKMODE && moveYRateV > vNlRate) {
            // 向下滑动，亮度减
            mCurrentBrightness -= DEFAULT_MOBILE_TEST_BRIGHT * DIGIT_15;
            if (mCurrentBrightness > lightenessMax) {
                mCurrentBrightness = (int) lightenessMax;
            } else if (mCurrentBrightness < lightenessMin) {
                mCurrentBrightness = (int) lightenessMin;
            }
            setBrightness(mCurrentBrightness, false);
            showSeekLight(mCurrentBrightness);
            preMoveX = me.getX();
            preMoveY = me.getY();
        } else if (mCurrentSeekMode == BRIGHT_SEEKMODE && moveYRateV < -vNlRate) {
            // 向上滑动，亮度加
            mCurrentBrightness += DEFAULT_MOBILE_TEST_BRIGHT * DIGIT_15;
            if (mCurrentBrightness > lightenessMax) {
                mCurrentBrightness = (int) lightenessMax;
            } else if (mCurrentBrightness < lightenessMin) {
                mCurrentBrightness = (int) lightenessMin;
            }
            setBrightness(mCurrentBrightness, false);
            showSeekLight(mCurrentBrightness);
            preMoveX = me.getX();
            preMoveY = me.getY();
        } else if (mCurrentSeekMode == VOLUME_SEEKMODE && moveYRateV > vNlRate) {
            //向下滑动，声音降低
            if (mCurrentVolume <= 1.5) {
                mCurrentVolume -= 0.15F;
            } else {
                mCurrentVolume -= 0.9F;
            }
            if (mCurrentVolume > mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
                mCurrentVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            } else if (mCurrentVolume < 0) {
                mCurrentVolume = 0.0f;
            }

            if (mIsMute) {
                mIsMute = false;
            }
            showSeekVolume(mCurrentVolume);
            setPlayerVolume((int) mCurrentVolume, mIsMute);
            preMoveX = me.getX();
            preMoveY = me.getY();
        } else if (mCurrentSeekMode == VOLUME_SEEKMODE && moveYRateV < -vNlRate) {
            //向上滑动，声音增加
            if (mCurrentVolume <= 1.5F) {
                mCurrentVolume += 0.15F;
            } else {
                mCurrentVolume += 0.9F;
            }
            if (mCurrentVolume > mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
                mCurrentVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            } else if (mCurrentVolume < 0) {
                mCurrentVolume = 0.0f;
            }

            if (mIsMute) {
                mIsMute = false;
            }
            setPlayerVolume((int) mCurrentVolume, mIsMute);

            // If the fractional volume reaches the real stream volume plus one, it snaps back to
            // the real volume and the system volume panel is shown instead of the indicator.
            if (mCurrentVolume < mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1) {
                showSeekVolume(mCurrentVolume);
            } else {
                int voice = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, voice,
                        AudioManager.FLAG_SHOW_UI);
                mCurrentVolume = voice;
            }
            preMoveX = me.getX();
            preMoveY = me.getY();
        } else if (me.getX() > brightnessRange && me.getX() < volumnRange &&
                (moveYRateV < -vNlRate || moveYRateV > vNlRate)) {
            // A vertical move in the middle band that no earlier branch handled only advances the
            // reference point.
            preMoveX = me.getX();
            preMoveY = me.getY();
        } else if ((mCurrentSeekMode == PROGESS_SEEKMODE) && ((me.getX() - preMoveX) / mScreenWidth > vVlRate)) {
            //快进视频
            Log.i(TAG, "i'm fast seeking in mVideoView...");

            // Step size is the capped length times the larger fraction moved. For a 10-minute
            // video the cap is 240000 ms, so a 54-pixel move on a 1080-wide screen gives 0.05 ×
            // 240000 = 12000 ms forward, clamped to the duration.
            mDuration = (int) mVideoView.getDuration();
            int max = mDuration < SensiValue ?
                    mDuration : SensiValue;
            int sensi_max = (int) (max / 1);
            mVideoView.getCurrentPosition();
            float index = mMoveX > mMoveY ? mMoveX / mScreenWidth : mMoveY / mScreenHeight;
            int stepOffset = (int) (sensi_max * (index));
            int tempPos = preSeekTo + stepOffset;
            if (tempPos > mDuration) tempPos = mDuration;
            int curTime = tempPos < mDuration ? tempPos : mDuration;
            preSeekTo = curTime;

            if (mDuration != 0) {
                setVideoProgress((float) (curTime * 100) / mDuration);
            }
            showSeekTimeFormat(curTime / 1000, true);

            preMoveX = me.getX();
            preMoveY = me.getY();
        } else if ((mCurrentSeekMode == PROGESS_SEEKMODE) && (me.getX() - preMoveX) / mScreenWidth < -vVlRate) {
            //快退视频
            Log.i(TAG, "i'm fast backseeking in mVideoView...");

            mDuration = (int) mVideoView.getDuration();
            int max = mDuration < SensiValue ?
                    mDuration : SensiValue;
            int sensi_max = (int) (max / 1);
            float index = mMoveX > mMoveY ? mMoveX / mScreenWidth : mMoveY / mScreenHeight;
            int stepOffset = (int) (sensi_max * (index));
            // Backward steps use the same size and clamp at 0.
            int tempSeekTo = preSeekTo - stepOffset;
            int curTime = tempSeekTo > 0 ?
                    tempSeekTo : 0;
            preSeekTo = curTime;

            if (mDuration != 0) {
                setVideoProgress((float) (curTime * 100) / mDuration);
            }
            showSeekTimeFormat(curTime / 1000, false);

            preMoveX = me.getX();
            preMoveY = me.getY();
        }
    }


    /**
     * Clamps the percentage to 0..100, converts it back to milliseconds with mDuration, and seeks
     * only in view states 2, 3 or 4. In states 2 and 4 the target is also kept as pausePosition.
     * For example, 25% of 600000 ms seeks to 150000.
     */
    protected void setVideoProgress(float progress) {
        mLastTime = System.currentTimeMillis();
        Log.d(TAG, " seek the progress");

        if (progress < 0.0F) {
            progress = 0.0F;
        }
        if (progress > 100.0F) {
            progress = 100.0F;
        }

        int currentState = mVideoView.getCurrentState();
        Log.d(TAG, "currentState=" + currentState);
        if (currentState == 4
                || currentState == 3
                || currentState == 2) {
            Log.i(TAG, "temp_index is " + progress);
            int position = (int) (mDuration / 100.0F * progress);
            if (currentState == 4
                    || currentState == 2) {
                pausePosition = position;
            }
            try {
                mVideoView.seekTo(position);
            } catch (Exception e) {
                Log.d(TAG, "Exception=" + e.toString());
            }
            mSeekPos = position;
            updateCurrentTime();
        }
    }

    protected void showSeekVolume(float volume) {
        mSeekTimeView.setVisibility(View.GONE);
        mSeekBrightVolumeView.setVisibility(View.VISIBLE);
        // Indicator percentage of the stream maximum, e.g. 4.1 of 15 gives 27.
        int Progress = (int) (volume * 100.0F / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        mSeekBrightVolumeView.setCenterDawable(R.drawable.mmvideo_player_volume);
        mSeekBrightVolumeView.setProgress(Progress);
    }

    protected void showSeekLight(int lightness) {
        mSeekTimeView.setVisibility(View.GONE);
        mSeekBrightVolumeView.setVisibility(View.VISIBLE);
        mSeekBrightVolumeView.setCenterDawable(R.drawable.mmvideo_player_brightness);
        // The integer division runs before the float conversion, e.g. 135 gives 52.
        float Progress = lightness * 100 / (0xFF);
        mSeekBrightVolumeView.setProgress((int) Progress);
    }

    private CycleProgressBar mSeekBrightVolumeView;

    /**
     * Window brightness is the level divided by 255, e.g. 135 gives about 0.53. It changes only
     * this window's attributes, and the level is saved to preferences on every call.
     */
    public void setBrightness(int brightness, boolean needSave) {
        WindowManager.LayoutParams params = this.getWindow()
                .getAttributes();
        params.screenBrightness = brightness / lightenessMax;
        this.getWindow().setAttributes(params);
        saveBrightState(brightness);
    }

    /**
     * Any exception from the preference commit is caught and only logged.
     */
    private void saveBrightState(int brightness) {
        try {
            getSharedPreferences("state", MODE_PRIVATE).
                    edit().putInt("bright_ness", brightness).commit();
            Log.w(TAG, "bright_ness is " + brightness);
        } catch (Exception e) {
            Log.d(TAG, "saveBrightState No space left on device");
        }
    }

    /**
     * Defaults to 150 when nothing has been saved.
     */
    private int getBrightnessState() {
        return this.getSharedPreferences("state", MODE_PRIVATE)
                .getInt("bright_ness", DEFAULT_BRIGHT);
    }

    /**
     * Falls back to 120 if the system setting cannot be read.
     */
    private int getSysBrightnessState() {
        try {
            return Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            Log.d(TAG, "getSysBrightnessState Exception=" + e.toString());
            return SYS_DEFAULT_BRIGHT;
        }
    }

    private int sysBrightNess;

    /**
     * Out-of-range values are replaced by 120 before the system brightness setting is written.
     */
    private void restoreSysBrightnessState() {
        if (sysBrightNess < 0 || sysBrightNess > DIGIT_255) {
            sysBrightNess = SYS_DEFAULT_BRIGHT;
        }
        Settings.System.putInt(getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, sysBrightNess);
    }

    /**
     * A saved brightness of 0 is replaced: 127 under automatic brightness mode, otherwise the
     * system brightness level. If the mode setting is missing, the variable's initial value
     * decides the branch.
     */
    void initVolumeAndBrightness() {
        if (mAudioManager != null) {
            mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        mCurrentBrightness = getBrightnessState();
        if (mCurrentBrightness == 0) {
            int screenBrightnessMode = 1;
            try {
                screenBrightnessMode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "screenBrightnessMode=" + screenBrightnessMode);
            if (screenBrightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                mCurrentBrightness = 127;
            else
                mCurrentBrightness = getSysBrightnessState();
            Log.d(TAG, " mCurrentBrightness=" + mCurrentBrightness);
        }
    }

    /**
     * Writes the music stream volume without showing system UI; mute writes 0.
     */
    private void setPlayerVolume(int volume, boolean isMute) {
        Log.d(TAG, "setPlayerVolume isMute = " + isMute + ", volume = " + volume);
        if (isMute) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        } else {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    volume, 0);
        }
    }

    /**
     * Splits seconds into hours, minutes and seconds after clamping negatives to 0; e.g. 3725
     * shows 01:02:05.
     */
    protected void showSeekTimeFormat(int curTime, boolean isPlus) {
        mSeekBrightVolumeView.setVisibility(View.GONE);
        mSeekTimeView.setVisibility(View.VISIBLE);

        if (curTime < 0) {
            curTime = 0;
        }

        int hour = curTime / DIGIT_3600;
        curTime %= DIGIT_3600;
        int minute = curTime / DIGIT_60;
        int sec = curTime % DIGIT_60;
        mSeekTimeView.setText(String.format(STRING_FORMAT, hour, minute, sec));
        mSeekTimeView.invalidate();
    }

    private void updateCurrentTime() {
        int status = mVideoView.getCurrentState();

        if (status != 4
                && status != 3
                && status != 2) {
            Log.d(TAG, "updateCurrentTime: return!!! Because currentState =" + status);
            return;
        }
    }

    /**
     * Recomputes the full screen size from the new dp sizes and the bar heights, then re-spaces
     * the middle controller. On panels with a fringe, it also moves the visible list and the
     * settings panel clear of the fringe for the current rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged newConfig.orientation=" + newConfig.orientation + ",newConfig.locale" + newConfig.locale);
        super.onConfigurationChanged(newConfig);

        setSeekViewsInvisible();

        Resources systemRes = Resources.getSystem();
        int localWidth = systemRes.getDisplayMetrics().widthPixels;

        this.mScreenWidth = Utils.dip2px(this, newConfig.screenWidthDp);
        this.mScreenHeight = Utils.dip2px(this, newConfig.screenHeightDp);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!mIsInMultiWindowMode()) {
                // In multi-window landscape, the navigation bar height is not added to the width.
                this.mScreenWidth += this.mNavBarHeight;
            }
            this.mScreenHeight += this.mStatusBarHeight;
        } else {
            this.mScreenHeight += this.mNavBarHeight + this.mStatusBarHeight;
        }

        invalidatePlayerMiddleController();

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        int angle = wm.getDefaultDisplay().getRotation();
        int fringeHeight = AndroidUtil.getPanelFringeHeight(mContext);
        Log.i("fwqq", "fringeHeight=" + fringeHeight + ", angle=" + angle);

        if (fringeHeight > 0) {
            if (mVideoList.getVisibility() == View.VISIBLE) {
                if (angle == 3) {//Surface.ROTATION_270
                    invalidatePlayerListMenuMargin(0, 0, fringeHeight);
                }

                if (angle == 0) {//Surface.ROTATION_0
                    invalidatePlayerListMenuMargin(fringeHeight, 0, 0);
                }

                if (angle == 2) {//Surface.ROTATION_180
                    invalidatePlayerListMenuMargin(0, 0, 0);
                }

                if (angle == 1) {//Surface.ROTATION_90
                    invalidatePlayerListMenuMargin(0, 0, 0);
                }
            }

            if (angle == 3) {//Surface.ROTATION_270
                invalidatePlayerSettingMenuMarginEnd(fringeHeight);
            } else {
                invalidatePlayerSettingMenuMarginEnd(0);
            }
        }
    }

    /**
     * Spaces the prev, next and lock buttons using a 48 dp button width. With 3x density and width
     * 1080, the 144-pixel button gives margins of (1080 − 432) / 6 = 108 and a lock margin of 360.
     * Skipped unless the middle controller is enabled.
     */
    private void invalidatePlayerMiddleController() {
        if (!AndroidUtil.isMiddleControllerEnabled()) {
            return;
        }
        View toPrevious = mPlayerMiddleController.findViewById(R.id.btn_prev);
        View toNext = mPlayerMiddleController.findViewById(R.id.btn_next);
        View lockScreen = mPlayerMiddleController.findViewById(R.id.BtnScreenLock);

        int toNextLeft = Utils.dip2px(mContext, 48);
        int toPreRight = (mScreenWidth - toNextLeft * 3) / 6;

        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) toPrevious.getLayoutParams();
        lp1.rightMargin = toPreRight;
        toPrevious.setLayoutParams(lp1);
        toPrevious.invalidate();

        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) toNext.getLayoutParams();
        lp2.leftMargin = toPreRight;
        toNext.setLayoutParams(lp2);
        toNext.invalidate();

        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) lockScreen.getLayoutParams();
        lp3.rightMargin = toPreRight * 2 + toNextLeft;
        lockScreen.setLayoutParams(lp3);
        lockScreen.invalidate();
    }

    /**
     * Re-adding the list applies the new end, top and bottom margins and leaves the list visible.
     */
    private void invalidatePlayerListMenuMargin(int top, int bottom, int right) {
        mRootView.removeView(mVideoList);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoList.getLayoutParams();
        lp.setMarginEnd(right);// portrait rotate 270
        lp.topMargin = top;// portrait rotate 0
        lp.bottomMargin = bottom;// portrait rotate 180
        mRootView.addView(mVideoList);
        mVideoList.setVisibility(View.VISIBLE);
    }

    /**
     * Re-adding the settings panel applies the new end margin.
     */
    private void invalidatePlayerSettingMenuMarginEnd(int right) {
        mRootView.removeView(mPlaySettingLocal);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mPlaySettingLocal.getLayoutParams();
        p.setMarginEnd(right);// portrait rotate 270
        mRootView.addView(mPlaySettingLocal);
    }

    /**
     * Same reset as ACTION_UP, for gestures cut off by lifecycle or configuration changes.
     */
    private void setSeekViewsInvisible() {
        if (mSeekBrightVolumeView != null)
            mSeekBrightVolumeView.setVisibility(View.GONE);
        if (mSeekTimeView != null)
            mSeekTimeView.setVisibility(View.GONE);

        if (mCurrentSeekMode == PROGESS_SEEKMODE && mVideoView != null) {
            mVideoView.setVolume(1, 1);
        }
        mCurrentSeekMode = -1;
    }

    /**
     * A tap closes the topmost visible thing first: the controller, then the settings panel, then
     * the list. Only when none of them is shown does it show the controller.
     */
    private void showOrHideMediaController() {
        if (isFinishing() || isDestroyed() || mMediaController == null) {
            return;
        }

        if (mMediaController.isShowing()) {
            mMediaController.hide();
        } else if (mPlaySettingLocal != null && mPlaySettingLocal.getVisibility() == View.VISIBLE) {
            mPlaySettingLocal.setVisibility(View.GONE);
        } else if (mVideoList != null && mVideoList.getVisibility() == View.VISIBLE) {
            mVideoList.setVisibility(View.GONE);
        } else {
            mMediaController.show();
        }
    }

    /**
     * Keeps the controller's auto-rotate flag in sync with the system setting between onResume and
     * onPause. Its resolver is taken from the application context when the observer is built in
     * onCreate.
     */
    private class RotationObserver extends ContentObserver {
        ContentResolver mResolver = getApplicationContext().getContentResolver();

        public RotationObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            try {
                int screenAutoRotate = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                Log.i(TAG, "RotationObserver screenAutoRotate: " + screenAutoRotate);
                if (null != mMediaController) {
                    mMediaController.setScreenAutoRotate(screenAutoRotate == DIGIT_1);
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }

        public void startObserver() {
            mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void stopObserver() {
            mResolver.unregisterContentObserver(this);
        }
    }

    /**
     * Marks the video view as paused by the home key when a close-system-dialogs broadcast carries
     * the reason "homekey"; other reasons are ignored.
     */
    class InnerRecevier extends BroadcastReceiver {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        Log.i(TAG, "SYSTEM_DIALOG_REASON_HOME_KEY home-key pressed!");
                        mVideoView.setIsPausedByHomeKey(true);
                    }
                }
            }
        }
    }

    /**
     * True between onResume and onPause.
     */
    public boolean isForground() {
        return mIsForground;
    }

    @Override
    public void exitPlayer() {
        finish();
    }

    /**
     * Forwards media button key events to the controller only while in the foreground, since
     * onPause clears mIsForground.
     */
    private BroadcastReceiver mMediaButtonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_MEDIA_BUTTON.equals(action) && isForground()) {
                KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (event != null && null != mMediaController) {
                    mMediaController.dispatchKeyEvent(event);
                }
            }
        }
    };

    /**
     * The controller's float-window button leads to switchToPopup.
     */
    private MediaController.OnFloatWindowClickListener mOnFloatWindowClickListener
            = new MediaController.OnFloatWindowClickListener() {
        @Override
        public void onClick(View v) {
            switchToPopup();
        }
    };

    public AndroidMediaController getmMediaController() {
        return mMediaController;
    }

    /**
     * A solid navigation bar color needs translucency cleared and system bar backgrounds drawn by
     * the window.
     */
    private void setNavigationBarColor(int color) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setNavigationBarColor(color);
    }

    /**
     * Setting the light-navigation-bar flag makes the bar's icons dark; passing false clears it.
     */
    private void setNavigationBarIconDark(boolean isDark) {
        View decor = getWindow().getDecorView();
        int ui = decor.getSystemUiVisibility();
        if (isDark) {
            ui |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            ui &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decor.setSystemUiVisibility(ui);
    }

    /**
     * True while a call is ringing or off hook and false when idle; the playlist click handler
     * reads it.
     */
    public boolean mIsCallState = false;
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Log.d(TAG, "phoneCall onCallStateChanged state:" + state);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE :
                    Log.d(TAG, "CALL_STATE_IDLE");
                    mIsCallState = false;
                    break;
                case TelephonyManager.CALL_STATE_RINGING :
                    Log.d(TAG, "CALL_STATE_RINGING");
                    mIsCallState = true;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK :
                    Log.d(TAG, "CALL_STATE_OFFHOOK");
                    mIsCallState = true;
                    break;
            }
        }
    };
}
