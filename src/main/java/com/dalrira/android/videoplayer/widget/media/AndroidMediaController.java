/*
 * Adds the player's own overlay parts to the base media controller: a title strip in the action
 * bar with the title, decoder switch, settings button and rotate button; a middle panel with a
 * lock button and play, previous and next buttons; and a settings panel for aspect ratio and loop
 * mode. The host activity hands these views in through the setter methods, and show and hide only
 * touch each part once it has been set. Both methods switch the bars, the panel and the system UI
 * flags together through dimStatusBar. A screen-lock flag shared with the base class narrows both
 * methods to the lock button and pins the screen orientation.
 */
package com.dalrira.android.videoplayer.widget.media;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrira.android.advertisment.AdUtil;
import com.dalrira.android.datareport.DataReportCompatSA;
import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.browser.PlayingListAdapter;
import com.dalrira.android.videoplayer.browser.media.MediaWrapper;
import com.dalrira.android.videoplayer.ui.activity.VideoActivity;
import com.dalrira.android.videoplayer.utils.AndroidUtil;
import com.dalrira.android.videoplayer.utils.LocalSettings;
import com.dalrira.android.videoplayer.view.AlphaImageView;
import com.dalrira.android.view.TipsPopupWindow;
import com.dalrira.android.widget.QkRadioButton;

import java.util.ArrayList;

/**
 * Android media controller
 */

public class AndroidMediaController extends MediaController implements IMediaController {

    private static final String TAG = "AndroidMediaController";
    /**
     * Stays null until setSupportActionBar gets a non-null bar, so dimStatusBar checks it for null
     * before showing or hiding it.
     */
    private ActionBar mActionBar;
    /**
     * Comes from a cast of the constructor context in initView, so the controller has to be built
     * with an Activity context or the cast throws ClassCastException.
     */
    private Activity mActivity;
    private ImageButton mBtnScreenLock;
    private View mMoreSettings;
    private View mPlayerMiddleController;
    private View mScreenRotate;
    /**
     * Holds the system accelerometer-rotation setting, read again on each lock toggle with 1 as
     * the default when the setting is missing; orientation is pinned or released only when it
     * reads 1, meaning auto-rotate is on.
     */
    private int mTempFlag;
    /**
     * One-time hint popup that showTips anchors below the decoder-type view.
     */
    private TipsPopupWindow mTipsPopupWindow;
    private boolean mIsCompositeFunctionShow = false;
    private boolean bBtnLockShowOrNot = false;
    /**
     * When true the rotate button in the title strip is GONE; setScreenAutoRotate keeps the button
     * and the requested orientation in step with this value.
     */
    private boolean mScreenAutoRotate = true;

    /**
     * The SharedPreferences file name and the key in it that records whether the decoder hint has
     * already been shown, so it appears only once.
     */
    private String TIPS_PREFERENCES_NAME = "showTips";
    private String KEY_IS_SHOW_TIPS = "isShowTips";

    /**
     * The settings panel is made visible and its radios refreshed before hide() runs, because
     * hide() hides only the bars and panels it knows about and leaves this panel on screen; show()
     * is what later takes it down.
     */
    private final View.OnClickListener mMoreSettingsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPlaySettingLocalScroll.setVisibility(View.VISIBLE);
            initSetings();
            hide();
            DataReportCompatSA.getInstance().reportDataEvent("setting", null);
        }
    };
    /**
     * The pending message 1001 is removed first so the timer does not run out in the middle of a
     * tap; it is then posted again, so the 3-second delay counts from the last click.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //当用户再次操作控制栏的时候，再将超时隐藏的Message置空
            mHandler.removeMessages(1001);
            if (v.getId() == R.id.BtnScreenLock) {
                onScreenLockButtonClicked();
            }
            //点击后 3秒后消失
            mHandler.sendEmptyMessageDelayed(1001, 3000L);
        }
    };

    /**
     * Views shown by showOnce; hide() sets each one to GONE and then empties the list, so each
     * view stays visible for only one show cycle.
     */
    private ArrayList<View> mShowOnceArray = new ArrayList<>();

    /**
     * Every constructor hands off to the matching base constructor and then to initView.
     */
    public AndroidMediaController(Context context) {
        super(context);
        initView(context);
    }

    public AndroidMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
        initView(context);
    }

    public AndroidMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Copies the stored loop type into mPlayType, so the loop mode is known before the settings
     * panel has ever been opened.
     */
    private void initView(Context context) {
        mActivity = (Activity) context;
        mPlayType = LocalSettings.getLoopType();
        mTipsPopupWindow = new TipsPopupWindow(context);
        mTipsPopupWindow.setMessage(R.string.please_switch_sw_decoder);
        AdUtil.getInstance().requestNativeAd(mActivity, "1456");
    }

    /**
     * 绑定ActionBar，并初始化标题栏上的控件
     *
     * @param actionBar 播放界面的ActionBar
     */
    public void setSupportActionBar(@Nullable ActionBar actionBar) {
        // A null bar is stored and the method returns early, leaving the title, decoder and
        // settings views unset; a non-null bar needs a custom view that holds all the ids looked
        // up below.
        mActionBar = actionBar;
        if (mActionBar == null) {
            return;
        }
        final View customNav = mActionBar.getCustomView();

        mTitle = (TextView) customNav.findViewById(R.id.player_overlay_title);
        mDecodeType = customNav.findViewById(R.id.decode_type);
        mMoreSettings = customNav.findViewById(R.id.more_settings);
        mMoreSettings.setOnClickListener(mMoreSettingsListener);
        // The decoder switch is hidden when software decoding is disabled or when the intent data
        // is a stream; in every other case it gets its click listener.
        if (AndroidUtil.isSWDecoderDisabled() || AndroidUtil.isStream(mActivity.getIntent().getDataString())) {
            mDecodeType.setVisibility(View.GONE);
        } else {
            mDecodeType.setOnClickListener(mDecodeTypeListener);
        }
        mScreenRotate = customNav.findViewById(R.id.screen_rotate);
        mScreenRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "getRequestedOrientation "  + mActivity.getRequestedOrientation());
                // Only an exact PORTRAIT request switches to LANDSCAPE; any other value, such as
                // USER or SENSOR, goes to PORTRAIT, so the first tap after
                // setScreenAutoRotate(true) gives portrait.
                if(mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        mScreenRotate.setVisibility(mScreenAutoRotate ? View.GONE : View.VISIBLE);
        // Brings the action bar in line with the controller's current visibility, since the bar
        // can be attached while the controller is already showing.
        if (isShowing()) {
            mActionBar.show();
        }
        else {
            mActionBar.hide();
        }
    }

    /**
     * 设置播放列表
     *
     * @param playList   播放列表
     * @param videoIndex 当前视频的位置
     */
    public void setPlayList(ArrayList<MediaWrapper> playList, int videoIndex) {
        // Keeps the caller's list itself rather than a copy; a null list is allowed and only skips
        // the log line.
        this.mPlayList = playList;
        this.mCurrentVideoIndex = videoIndex;
        if (this.mPlayList != null) {
            Log.d(TAG, "mPlayList " + mPlayList.size() + mPlayList.toString() + " mCurrentVideoIndex " + mCurrentVideoIndex);
        }
    }

    /**
     * 获取已经锁定了界面
     *
     * @return true,锁定屏幕，false, 没有锁屏
     */
    public boolean getIsVideoScreenLocked() {
        return isVideoScreenLocked;
    }

    /**
     * A null panel is logged and ignored, so earlier panel references stay in place.
     */
    public void setPlayerMiddleController(View middleController) {
        if (middleController == null) {
            Log.e(TAG, "Error: Middle controller is null!!");
            return;
        }

        this.mPlayerMiddleController = middleController;
        // The play, next and previous buttons start out GONE; show() makes them visible later.
        // Each one is looked up and checked for null separately, because the panel layout may
        // leave any of them out.
        if (AndroidUtil.isMiddleControllerEnabled()) {
            mPlayPauseButton = (AlphaImageView) mPlayerMiddleController.findViewById(R.id.btn_play_or_pause);
            if (mPlayPauseButton != null) {
                mPlayPauseButton.requestFocus();
                mPlayPauseButton.setOnClickListener(mPauseListener);
                mPlayPauseButton.setVisibility(View.GONE);
            }

            mNextButton = (AlphaImageView) mPlayerMiddleController.findViewById(R.id.btn_next);
            if (mNextButton != null) {
                mNextButton.setVisibility(View.GONE);
            }

            mPrevButton = (AlphaImageView) mPlayerMiddleController.findViewById(R.id.btn_prev);
            if (mPrevButton != null) {
                mPrevButton.setVisibility(View.GONE);
            }
        }

        // The lock button has no null check, so every panel passed here needs a BtnScreenLock
        // view.
        mBtnScreenLock = (ImageButton) mPlayerMiddleController.findViewById(R.id.BtnScreenLock);
        mBtnScreenLock.setOnClickListener(clickListener);

        if (isShowing()) {
            mBtnScreenLock.setVisibility(View.VISIBLE);
        }
        else {
            mBtnScreenLock.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the radios that match the stored settings, wires the label texts and radios to act as
     * two exclusive groups, and restarts the 5-second delay on message 1005.
     */
    void initSetings() {
        QkRadioButton rb;
        // Stored aspect ratio 0, 1 or 2 picks original, full-screen-proportion or full-screen; any
        // other value falls back to full-screen-proportion.
        switch (LocalSettings.getAspectRatio()) {
            case 0:
                rb = (QkRadioButton) mPlaySettingLocalScroll.findViewById(R.id.radio_size_original_proportion);
                break;
            case 1:
                rb = (QkRadioButton) mPlaySettingLocalScroll.findViewById(R.id.radio_size_full_screen_proportion);
                break;
            case 2:
                rb = (QkRadioButton) mPlaySettingLocalScroll.findViewById(R.id.radio_size_full_screen);
                break;
            default:
                rb = (QkRadioButton) mPlaySettingLocalScroll.findViewById(R.id.radio_size_full_screen_proportion);
        }
        rb.setChecked(true);

        // Loop types 0 to 3 map to the four play-mode radios; any other value falls back to the
        // circulation mode radio.
        switch (LocalSettings.getLoopType()) {
            case 0:
                rb = (QkRadioButton) mPlaySettingLocalScroll.findViewById(R.id.radio_Play_circulation_mode);
                break;
            case 1:
                rb = (QkRadioButton) mPlaySettingLocalScroll.findViewById(R.id.radio_Play_list_mode);
                break;
            case 2:
                rb = (QkRadioButton) mPlaySettingLocalScroll.findViewById(R.id.radio_Play_single_mode);
                break;
            case 3:
                rb = (QkRadioButton) mPlaySettingLocalScroll.findViewById(R.id.radio_Loop_play_single_mode);
                break;
            default:
                rb = (QkRadioButton) mPlaySettingLocalScroll.findViewById(R.id.radio_Play_circulation_mode);
        }
        rb.setChecked(true);

        final QkRadioButton sizerb1 = (QkRadioButton) mPlaySettingLocalScroll.findViewById(R.id.radio_size_original_proportion);
        sizerb1.setSelectedDrawable(R.drawable.qkwidget_radio_select);
        View sizetv1 = mPlaySettingLocalScroll.findViewById(R.id.tv_size_original_proportion);
        // Each label text checks its radio when tapped, so the whole row responds to a touch, not
        // only the small button.
        sizetv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sizerb1.setChecked(true);
            }
        });
        final QkRadioButton sizerb2 = (QkRadioButton) mPlaySettingLocalScroll.findViewById(R.id.radio_size_full_screen_proportion);
        View sizetv2 = mPlaySettingLocalScroll.findViewById(R.id.tv_size_full_screen_proportion);
        sizetv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sizerb2.setChecked(true);
            }
        });
        final QkRadioButton sizerb3 = (QkRadioButton) mPlaySettingLocalScroll.findViewById(R.id.radio_size_full_screen);
        View sizetv3 = mPlaySettingLocalScroll.findViewById(R.id.tv_size_full_screen);
        sizetv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sizerb3.setChecked(true);
            }
        });
        // Emulates a radio group: when one size radio is checked, the other two are set unchecked,
        // and its tag is read as an integer and passed to toggleAspectRatio. Every size radio
        // therefore needs a numeric tag. Each change, checked or not, restarts the 5-second delay
        // on message 1005.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mHandler.removeMessages(1005);
                if (isChecked) {
                    sizerb1.setChecked(sizerb1 == buttonView);
                    sizerb2.setChecked(sizerb2 == buttonView);
                    sizerb3.setChecked(sizerb3 == buttonView);
                    int type = Integer.parseInt(buttonView.getTag().toString());
                    mPlayer.toggleAspectRatio(type);
                }
                mHandler.sendEmptyMessageDelayed(1005, 5000L);
            }
        };
        sizerb1.setOnCheckedChangeListener(listener);
        sizerb2.setOnCheckedChangeListener(listener);
        sizerb3.setOnCheckedChangeListener(listener);

        final QkRadioButton playModerb1 = (QkRadioButton) mPlaySettingLocalScroll.findViewById(R.id.radio_Play_circulation_mode);
        View modetv1 = mPlaySettingLocalScroll.findViewById(R.id.tv_Play_circulation_mode);
        modetv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playModerb1.setChecked(true);
            }
        });
        final QkRadioButton playModerb2 = (QkRadioButton) mPlaySettingLocalScroll.findViewById(R.id.radio_Play_list_mode);
        View modetv2 = mPlaySettingLocalScroll.findViewById(R.id.tv_Play_list_mode);
        modetv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playModerb2.setChecked(true);
            }
        });
        final QkRadioButton playModerb3 = (QkRadioButton) mPlaySettingLocalScroll.findViewById(R.id.radio_Play_single_mode);
        View modetv3 = mPlaySettingLocalScroll.findViewById(R.id.tv_Play_single_mode);
        modetv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playModerb3.setChecked(true);
            }
        });
        final QkRadioButton playModerb4 = (QkRadioButton) mPlaySettingLocalScroll.findViewById(R.id.radio_Loop_play_single_mode);
        View modetv4 = mPlaySettingLocalScroll.findViewById(R.id.tv_Play_single_loop_mode);
        modetv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playModerb4.setChecked(true);
            }
        });
        // Works like the size listener, but the parsed tag is saved through
        // LocalSettings.setLoopType and copied to mPlayType, so the new mode lasts beyond this
        // session and takes effect at once.
        CompoundButton.OnCheckedChangeListener listener1 = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mHandler.removeMessages(1005);
                if (isChecked) {
                    playModerb1.setChecked(playModerb1 == buttonView);
                    playModerb2.setChecked(playModerb2 == buttonView);
                    playModerb3.setChecked(playModerb3 == buttonView);
                    playModerb4.setChecked(playModerb4 == buttonView);
                    int type = Integer.parseInt(buttonView.getTag().toString());
                    LocalSettings.setLoopType(type);
                    mPlayType = type;
                }
                mHandler.sendEmptyMessageDelayed(1005, 5000L);
            }
        };
        playModerb1.setOnCheckedChangeListener(listener1);
        playModerb2.setOnCheckedChangeListener(listener1);
        playModerb3.setOnCheckedChangeListener(listener1);
        playModerb4.setOnCheckedChangeListener(listener1);
        mHandler.removeMessages(1005);
        mHandler.sendEmptyMessageDelayed(1005, 5000L);

        // Playback started by another app gets no loop settings, so that whole section of the
        // panel is hidden.
        if (mPlayer.getFrom3rdParty())
            mPlaySettingLocalScroll.findViewById(R.id.loop_settings_layout).setVisibility(View.GONE);
    }

    /**
     * 按钮事件：点击锁屏 or 解锁
     */
    protected void onScreenLockButtonClicked() {
        // Hides the controls first while the old lock state still applies, then reads the
        // auto-rotate setting, flips the lock flag and the lock button icon, and pins or releases
        // the orientation.
        mHandler.removeMessages(1001);
        hide();
        mTempFlag = Settings.System.getInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        Log.d(TAG, "onScreenLockButtonClicked() this.getResources().getConfiguration().orientation  ==  " + getResources().getConfiguration().orientation);
        // The flag is cleared before show() runs, so show() takes its unlocked branch and brings
        // back every control; SENSOR is then requested only when auto-rotate is on.
        if ( isVideoScreenLocked == true ) {
            Log.d(TAG, "isVideoScreenLocked " + isVideoScreenLocked + " set mmvideo_button_unlocked");
            mBtnScreenLock.setImageResource(R.drawable.mmvideo_button_locked);
            isVideoScreenLocked = false;
            show();
            if (mTempFlag == 1) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
        else {
            Log.d(TAG, "isVideoScreenLocked " + isVideoScreenLocked + " set mmvideo_button_locked");
            mBtnScreenLock.setImageResource(R.drawable.mmvideo_button_unlocked);
            isVideoScreenLocked = true;
            //仅显示锁
            mPlayerMiddleController.setVisibility(View.VISIBLE);
            mBtnScreenLock.setVisibility(View.VISIBLE);

            // 锁屏时固定为当前的屏幕方向
            if (mTempFlag == 1) {
                // Pins the current rotation: 0 gives portrait, 1 landscape, 2 reverse portrait, 3
                // reverse landscape. For example, a device held at rotation 3 stays in reverse
                // landscape until the screen is unlocked.
                int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
                if (rotation == 1) { //ROTATION_90
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                else if (rotation == 3) { //ROTATION_270
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
                else if (rotation == 0) {//ROTATION_0
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                else if (rotation == 2) {// INT ROTATION_180 = 2;
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);

                }
            }
        }
        //点击后 3秒后消失
        mHandler.sendEmptyMessageDelayed(1001,3000L);
    }

    /**
     * Only on API 24 and later is mContext cast to VideoActivity and asked; older versions always
     * report false.
     */
    public boolean mIsInMultiWindowMode(){
        boolean mIsInMultiWindow = false;
        //判断是否在多窗口模式下
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            mIsInMultiWindow = ((VideoActivity)mContext).isInMultiWindowMode();
        }
        return mIsInMultiWindow;
    }
    /**
     * 外部传进播放列表
     * @param playingList 播放列表
     * @param adapter 播放列表的adapter
     */
    public void setPlayingList(ListView playingList, PlayingListAdapter adapter) {
        // Stores the list view and its adapter in the base-class fields without doing anything
        // else with them.
        this.mPlayingList = playingList;
        this.mPlayingListAdapter = adapter;
    }

    /**
     * If the activity is invalid or the controls are already up, nothing is redrawn; when they are
     * already showing, another message 1001 is posted 3 seconds out.
     */
    @Override public void show() {
        //是否已经显示的状态
        if (isActivityInvalid() || isShowing()) {
            if (isShowing()) {
                Log.d(TAG, "show isShowing start FADE_OUT delay 3000");
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(1001, 3000L);
                }
            }
            return;
        }

        final Window window = mActivity.getWindow();
        // An open settings panel is closed whenever the controls come back.
        if (mPlaySettingLocalScroll != null && mPlaySettingLocalScroll.getVisibility() == View.VISIBLE) {
            mPlaySettingLocalScroll.setVisibility(View.GONE);
        }

        // Immersive layout flags are set before super.show() only when unlocked; a locked screen
        // keeps its current system UI.
        if(!isVideoScreenLocked){
            int visibility = AndroidUtil.isJellyBeanOrLater()
                    ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : 0;
            visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE;
            window.getDecorView().setSystemUiVisibility(visibility);
        }
        setHasNavBarFlag(true);
        super.show();
        if(!isVideoScreenLocked) {
            dimStatusBar(false);
        }

        // When locked, each call flips the lock button between visible and invisible. Making it
        // visible posts a fresh message 1001 after 3 seconds, and the play, next and previous
        // buttons stay hidden.
        if(mPlayerMiddleController != null) {
            mPlayerMiddleController.setVisibility(View.VISIBLE);

            //锁屏后，屏幕可见
            if(isVideoScreenLocked){
                //显示锁 激活(可见都不可见)状态切换
                if(mBtnScreenLock.getVisibility() == View.VISIBLE){
                    //当锁可见时，按任一非锁区域功能后，隐藏所有
                    mBtnScreenLock.setVisibility(View.INVISIBLE);
                } else {
                    //当锁不可见时，显示锁
                    mHandler.removeMessages(1001);
                    mBtnScreenLock.setVisibility(View.VISIBLE);
                    //点击后 3秒后消失
                    mHandler.sendEmptyMessageDelayed(1001,3000L);
                }
                //右下角 中间列表播放控制按钮
                if (AndroidUtil.isMiddleControllerEnabled()) {
                    mPlayPauseButton.setVisibility(View.INVISIBLE);
                    mNextButton.setVisibility(View.INVISIBLE);
                    mPrevButton.setVisibility(View.INVISIBLE);
                }
            }else {
                /*
                 * 未锁屏，下显示所有元素。
                 * 播放列表界面，以及快进快退时也走这里。非锁定屏幕状态。
                 */
                mBtnScreenLock.setVisibility(View.VISIBLE);
                if (AndroidUtil.isMiddleControllerEnabled()) {
                    mPlayPauseButton.setVisibility(View.VISIBLE);
                    // For playback started by another app, the previous and next buttons stay
                    // invisible; otherwise they are made visible and then hideOrShowPreNextBtn
                    // adjusts them.
                    if (mPlayer.getFrom3rdParty()) {
                        mNextButton.setVisibility(View.INVISIBLE);
                        mPrevButton.setVisibility(View.INVISIBLE);
                    } else {
                        mNextButton.setVisibility(View.VISIBLE);
                        mPrevButton.setVisibility(View.VISIBLE);
                        hideOrShowPreNextBtn();
                    }
                }

            }
        }
        // Runs after every full show, so the first time the decoder switch is visible the hint
        // appears with it.
        showTips();
    }

    /**
     * Shows the decoder hint at most once: if the stored flag is false the popup is shown under
     * the decoder view. Only if the popup really appears is message 1001 removed, so the controls
     * stay up while the hint is read, and the flag saved; if it fails to appear, the next show
     * tries again.
     */
    private void showTips(){
        if(mDecodeType != null && mDecodeType.getVisibility()== View.VISIBLE){
            SharedPreferences sharedPreferences  = getContext().getSharedPreferences(TIPS_PREFERENCES_NAME, Context.MODE_PRIVATE);
            if (sharedPreferences == null){
                return;
            }
            boolean isShow = sharedPreferences.getBoolean(KEY_IS_SHOW_TIPS,false);
            if(!isShow){
                mTipsPopupWindow.showAsDropDown(mDecodeType);
                if(mTipsPopupWindow.isShowing()){
                    mHandler.removeMessages(1001);
                    sharedPreferences.edit().putBoolean(KEY_IS_SHOW_TIPS,true).apply();
                }
            }

        }
    }
    /**
     * Dismisses the hint only while the decoder view is visible and the popup is showing.
     */
    private void hideTips(){
        if(mDecodeType != null && mDecodeType.getVisibility()== View.VISIBLE){
            if(mTipsPopupWindow.isShowing()){
                mTipsPopupWindow.dismiss();
            }
        }
    }
    /**
     * When locked, a visible lock button is hidden along with the panel even if the controller is
     * not showing; this is how a second tap on a locked screen clears the lock button.
     */
    @Override
    public void hide() {
        //锁屏后 仅仅只要把，右下角中间控制按钮，锁按钮，影藏掉即可。
        if(getIsVideoScreenLocked()){
            if(mPlayerMiddleController != null){
                if(mBtnScreenLock.getVisibility() == View.VISIBLE){
                    mPlayerMiddleController.setVisibility(View.GONE);
                    mBtnScreenLock.setVisibility(View.INVISIBLE);
                }
            }
        }
        if (!isShowing()) {
            return;
        }

        // The new exception's stack trace starts at hide itself, so index 2 names the method that
        // called hide's caller.
        Log.i(TAG, "hide beforeFunc=" + new Exception().getStackTrace()[2].getMethodName()
                + ", isVideoScreenLocked=" + isVideoScreenLocked);

        super.hide();
        Log.d(TAG, "hide: mActionBar=" + mActionBar);

        if (mPlayerMiddleController != null) {
            mPlayerMiddleController.setVisibility(View.GONE);
            mBtnScreenLock.setVisibility(View.INVISIBLE);
            if (AndroidUtil.isMiddleControllerEnabled()) {
                mPlayPauseButton.setVisibility(View.INVISIBLE);
                mNextButton.setVisibility(View.INVISIBLE);
                mPrevButton.setVisibility(View.INVISIBLE);
            }
        }

        // Reverts the views made visible by showOnce, then dims the bars and empties the list so
        // the next hide does not touch them again.
        for (View v : mShowOnceArray) {
            v.setVisibility(View.GONE);
        }
        dimStatusBar(true);
        mShowOnceArray.clear();

        hideTips();
    }

    /**
     * 隐藏一些状态条
     *
     * @param dim true false
     */
    public void dimStatusBar(boolean dim) {
        // Builds a system-UI mask and applies it to the decor view. On Jelly Bean and later the
        // base is LAYOUT_STABLE with LAYOUT_FULLSCREEN, and navBar starts with
        // LAYOUT_HIDE_NAVIGATION. Below Honeycomb nothing is changed.
        Log.d(TAG, "dimStatusBar dim=" + dim);
        if (!AndroidUtil.isHoneycombOrLater())
            return;

        int visibility = 0;

        int navBar = 0;
        if (AndroidUtil.isJellyBeanOrLater()) {
            visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            navBar = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }

        // Dimming hides the action bar, sets FLAG_FULLSCREEN and adds low-profile and
        // hide-navigation bits. On KitKat with a navigation bar the result is STABLE,
        // LAYOUT_FULLSCREEN, IMMERSIVE_STICKY, FULLSCREEN, LAYOUT_HIDE_NAVIGATION, LOW_PROFILE and
        // HIDE_NAVIGATION; without a navigation bar only the first four remain.
        if (dim) {
            if (mActionBar != null && mActionBar.isShowing()) {
                mActionBar.hide();
                mTitle.setSelected(false);
            }

            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (AndroidUtil.isICSOrLater()) {
                navBar |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
            } else {
                visibility |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }
            navBar |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            if (AndroidUtil.isKitKatOrLater()) {
                visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            if (AndroidUtil.isJellyBeanOrLater()) {
                /* When a navigationBar is present, we can't make the statusBar transparent using
                 * FLAG_TRANSLUCET_STATUS, so we use an alternative method with
                 * SYSTEM_UI_FLAG_FULLSCREEN */
                visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
        } else {
            // Message 1004 is posted 500 ms after the action bar is shown, and any earlier copy is
            // removed first, so repeated undims queue only one.
            if (mActionBar != null && !mActionBar.isShowing()) {
                mActionBar.show();
                //将回调执行时机放到显示控制条后
                mHandler.removeMessages(1004);
                mHandler.sendEmptyMessageDelayed(1004, 500L);
            }

            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // STATUS_BAR_VISIBLE and SYSTEM_UI_FLAG_VISIBLE are both zero, so on Jelly Bean and
            // later the undimmed mask is just the two layout flags, plus LAYOUT_HIDE_NAVIGATION
            // when a navigation bar is present.
            if (AndroidUtil.isICSOrLater()) {
                navBar |= View.STATUS_BAR_VISIBLE;
            } else {
                visibility |= View.SYSTEM_UI_FLAG_VISIBLE;
            }
        }
        // Hide navigation bar for the ICS video player UI.
        if (AndroidUtil.checkDeviceHasNavigationBar(mContext)) {
            visibility |= navBar;
        }
        Window window = mActivity.getWindow();
        window.getDecorView().setSystemUiVisibility(visibility);
    }

    @Override
    public void showOnce(@NonNull View view) {
        // The view is recorded before show() so that the next hide() will set it back to GONE.
        mShowOnceArray.add(view);
        view.setVisibility(View.VISIBLE);
        show();
    }

    @Override
    public void updatePausePlay() {
        super.updatePausePlay();
    }

    @Override
    public long setProgress() {
        return super.setProgress();
    }

    /**
     * A null token removes every pending callback and message, including 1001, 1004 and 1005.
     */
    public void removeCallbacksAndMessages() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 传进视频设置面板，设置跟视频设置相关的固定参数
     * @param playSettingLocal 设定参数选择
     */
    public void setPlaySettingLocal(View playSettingLocal) {
        // The view is cast, so it has to be a ScrollView; initSetings and show use it only after
        // it is set here.
        this.mPlaySettingLocalScroll = (ScrollView)playSettingLocal;
    }

    /**
     * Turning auto-rotate on hides the rotate button and requests USER orientation, so the user's
     * rotation setting applies. Turning it off shows the button and fixes the screen to portrait.
     */
    public void setScreenAutoRotate(boolean screenAutoRotate) {
        this.mScreenAutoRotate = screenAutoRotate;
        if(mScreenRotate != null)
            mScreenRotate.setVisibility(mScreenAutoRotate ? View.GONE : View.VISIBLE);
        if(mScreenAutoRotate)
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        else
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Cancels the pending message 1001 that clickListener, show and the lock toggle post, so the
     * controls stay up until something posts it again.
     */
    public void removeFadeOutMessage() {
        if (mHandler != null) {
            mHandler.removeMessages(1001);
        }
    }
}
