/*
 * Shows a playback control bar (play/pause, next, seek bar, time labels, float-window button) as a
 * separate floating panel window placed along the bottom of an anchor view, and drives a
 * VideoActivity player through the MediaPlayerControl interface. The code-built constructor
 * prepares the window and its layout parameters, setAnchorView inflates the bar, and show/hide add
 * or remove the window's decor view through the WindowManager. While the bar is visible, a Handler
 * loop refreshes the seek bar and time labels once per second, and a FADE_OUT message hides the
 * bar after a timeout. The class also keeps a playlist and a current index: next/prev clicks, the
 * completion listener and play() move through it according to mPlayType. Most paths cast mContext
 * to VideoActivity, so the controller must be created with that activity as its context.
 */
package com.dalrira.android.videoplayer.widget.media;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrira.android.advertisment.AdUtil;
import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.browser.PlayingListAdapter;
import com.dalrira.android.videoplayer.browser.media.AndroidDevices;
import com.dalrira.android.videoplayer.browser.media.MediaWrapper;
import com.dalrira.android.videoplayer.ui.activity.VideoActivity;
import com.dalrira.android.videoplayer.utils.AndroidUtil;
import com.dalrira.android.videoplayer.utils.LocalSettings;
import com.dalrira.android.videoplayer.utils.Utils;
import com.dalrira.android.videoplayer.view.AlphaImageView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

import qiku.media.player.IMediaPlayer;

public class MediaController extends FrameLayout {
    /**
     * Builds an exception during static init and reads the source file name from its top stack
     * frame, so log tags follow the file the class is compiled from.
     */
    private static final String TAG = new Exception().getStackTrace()[0].getFileName();

    protected MediaPlayerControl mPlayer;
    protected final Context mContext;
    private ProgressBar mProgress;
    private TextView mTime;
    private TextView mCurrTime;
    /**
     * True only between a successful show() and hide(); it gates the progress loop, the relayout
     * on nav-bar changes and the anchor layout listener.
     */
    protected boolean mShowing;
    /**
     * Set while the user drags the seek bar so that setProgress() returns early and the periodic
     * refresh does not move the thumb under the finger.
     */
    private boolean mDragging;
    /**
     * Auto-hide delays in milliseconds; show() schedules FADE_OUT with sDefaultTimeout.
     */
    protected static final int sDefaultTimeout = 3000;
    protected static final int sDefaultTimeoutLong = 5000;
    /**
     * Compared with mPlayer.getCurrentState() in updatePausePlay() to choose between the pause and
     * play icons.
     */
    private static final int STATE_PLAYING = 3;
    /**
     * what codes for mHandler; FADE_OUT and SHOW_PROGRESS are scheduled by show(),
     * CHANGE_DECODE_TYPE by updateDecoderUI().
     */
    protected static final int FADE_OUT = 1001;
    protected static final int HIDE_SETTINGS = 1005;
    protected static final int SHOW_PROGRESS = 1002;
    protected static final int MSG_SHOW_VIDEO_TITLE = 1004;
    protected static final int CHANGE_DECODE_TYPE = 1003;
    protected AlphaImageView mPrevButton;
    protected AlphaImageView mPlayPauseButton;
    protected AlphaImageView mNextButton;
    protected TextView mTitle;
    protected View mDecodeType;

    private OnFloatWindowClickListener mOnFloatWindowClickListener;

    //播放设置滚动布局
    protected ListView mPlayingList;
    protected PlayingListAdapter mPlayingListAdapter;
    protected ArrayList<MediaWrapper> mPlayList;
    /**
     * Position in mPlayList of the current item; next/prev wrap it with modulo, while completion
     * type 1 lets it run past the end so that play() rejects it and exits.
     */
    protected int mCurrentVideoIndex = 0;

    private View mBtnFloatWindow;
    /*本地播放设置*/
    protected ScrollView mPlaySettingLocalScroll;
    //横竖屏切换后保存播放顺序
    protected int mPlayType = -1;

    private ImageButton mFfwdButton;
    private ImageButton mRewButton;

    private boolean mMultiWindowFlag = false;
    // 记录手机是否带虚拟按键
    private boolean mHasNavBarFlag = false;
    private final boolean mUseFastForward;
    /**
     * Set by setPrevNextListeners(); while false, a code-built controller hides the next button
     * during initControllerView().
     */
    private boolean mListenersSet = false;
    protected View.OnClickListener mNextListener;
    protected View.OnClickListener mPrevListener;
    /**
     * Time in ms of the last accepted Back press, used to drop presses that arrive within
     * HALF_SECOND of it.
     */
    long preTime = 0;

    private View mRoot;

    StringBuilder mFormatBuilder;
    Formatter mFormatter;

    /**
     * True only for the XML constructor; it stops setPrevNextListeners() and initControllerView()
     * from forcing the visibility of the next/prev buttons.
     */
    private boolean mFromXml = false;

    /**
     * Back-key debounce window in milliseconds (150).
     */
    public static final long HALF_SECOND = 150L;

    /**
     * While true, show() neither adds the window nor starts the progress loop, and touch/menu
     * events call show() instead of hide().
     */
    protected boolean isVideoScreenLocked = false;

    public interface OnFloatWindowClickListener extends OnClickListener {   }
    /**
     * Layout of the floating window; it is built once and then rewritten by
     * updateFloatingWindowLayout() before each add or update.
     */
    private WindowManager.LayoutParams mDecorLayoutParams;

    private WindowManager mWindowManager;
    private Window mWindow;
    private View mDecor;
    protected View mAnchor;

    /**
     * Window insets supplied by the owner: left and right trim the landscape width and set its x,
     * and bottom lifts the portrait y when the navigation bar is shown.
     */
    private int mLeftInset;
    private int mRightInset;
    private int mTopInset;
    private int mBottomInset;

    /**
     * 媒体控制器在全面屏模式下，需要对齐底部
     */
    private boolean isControlBarNeedAlignBottom=false;

    /**
     * XML inflation path: the controller itself is the root, so onFinishInflate binds its inflated
     * children; this path does not create the floating window or the WindowManager.
     */
    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRoot = this;
        this.mContext = context;
        mUseFastForward = true;
        mFromXml = true;
    }

    /**
     * Children from XML exist only after inflation has finished, so the controls are looked up
     * here and not in the constructor.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (mRoot != null)
            initControllerView(mRoot);
    }

    public MediaController(Context context) {
        this(context, true);
    }

    /**
     * 获取播放列表
     */
    public ArrayList<MediaWrapper> getPlayList() {
        return mPlayList;
    }

    /**
     * 获取当前正在播放是第几个视频
     */
    public int getCurrentVideoIndex() {
        return mCurrentVideoIndex;
    }

    public int getPlayType() {
        return mPlayType;
    }

    /**
     * Code path: the bar lives in its own floating window, so the layout params and the window are
     * prepared here, before any show().
     */
    public MediaController(Context context, boolean useFastForward) {
        super(context);
        mContext = context;
        mUseFastForward = useFastForward;

        initFloatingWindowLayout();
        initFloatingWindow();
    }

    /**
     * Builds a standalone phone window whose decor view wraps this controller; show() and hide()
     * add and remove that decor through the WindowManager, not this view directly.
     */
    private void initFloatingWindow() {
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        try {
            // Window is abstract, so a PhoneWindow is created by reflection with its Context
            // constructor.
            Class<?> superClass = Class.forName("com.android.internal.policy.PhoneWindow");
            Constructor<?> construct = superClass.getDeclaredConstructor(Context.class);
            mWindow = (Window) construct.newInstance(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mWindow.setWindowManager(mWindowManager, null, null);
        mWindow.requestFeature(Window.FEATURE_NO_TITLE);
        mDecor = mWindow.getDecorView();
        // A touch that reaches the decor is handled by mTouchListener, which hides a visible bar
        // on ACTION_DOWN.
        mDecor.setOnTouchListener(mTouchListener);
        mWindow.setContentView(this);
        mWindow.setBackgroundDrawableResource(android.R.color.transparent);

        // While the media controller is up, the volume control keys should
        // affect the media stream type
        mWindow.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Taking focus lets hardware keys reach dispatchKeyEvent() while the window is focusable,
        // with child views getting focus first.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        requestFocus();
    }

    /**
     * Sets the constant parts of the window layout; width, height, x and y are filled later by
     * updateFloatingWindowLayout().
     */
    private void initFloatingWindowLayout() {
        mDecorLayoutParams = new WindowManager.LayoutParams();
        WindowManager.LayoutParams p = mDecorLayoutParams;
        // TOP|LEFT gravity makes x and y absolute offsets from the top-left corner of the screen,
        // which is why positions below add anchorPos from getLocationOnScreen().
        p.gravity = Gravity.TOP | Gravity.LEFT;
        p.height = LayoutParams.WRAP_CONTENT;
        p.x = 0;
        p.format = PixelFormat.TRANSLUCENT;
        p.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        // NOT_TOUCH_MODAL lets touches outside the bar reach the windows behind, and SPLIT_TOUCH
        // lets a multi-touch gesture span both.
        p.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;
        // On API 28 and later the panel never takes focus, so key events go to the window behind
        // it instead of this view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            p.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        p.token = null;
        p.windowAnimations = android.R.style.Animation_InputMethod;
    }

    /**
     * Measures the decor, then sets width, x, y and height of the window from the anchor's screen
     * position, the orientation, nav-bar state, multi-window mode, insets and the pad flag; every
     * caller applies the result with addView or updateViewLayout afterwards.
     */
    private void updateFloatingWindowLayout() {
        int [] anchorPos = new int[2];
        mAnchor.getLocationOnScreen(anchorPos);
        Log.d(TAG, "updateFloatingWindowLayout anchorPos=" + Arrays.toString(anchorPos));

        // Measured height is capped at the control_bar_height dimension and width at the anchor
        // width; the y positions below subtract this measured height to pin the bar to the
        // anchor's bottom.
        mDecor.measure(MeasureSpec.makeMeasureSpec(mAnchor.getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(mContext.getResources().getDimensionPixelSize(R.dimen.control_bar_height), MeasureSpec.AT_MOST));
        Log.i(TAG, "updateFloatingWindowLayout: mDecor=" + mDecor.getMeasuredWidth() + ", " + mDecor.getMeasuredHeight());

        WindowManager.LayoutParams p = mDecorLayoutParams;
        // Devices with a navigation bar need per-orientation handling because the usable height
        // and width change with the nav bar, the insets and multi-window mode.
        if (AndroidUtil.checkDeviceHasNavigationBar(mContext)) {
            final int navBarHeight = AndroidUtil.getNavigationBarHeight(mContext);
            p.x = 0;
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                p.width = mAnchor.getWidth();
                Log.i(TAG, "updateFloatingWindowLayout " + "checkHasNavHideKey=" + AndroidUtil.checkHasNavHideKey(mContext)
                        + ", getHasNavBarFlag=" + getHasNavBarFlag()
                        + ", isHideNavBarManully=" + AndroidUtil.isHideNavBarManully(mContext)
                );
                if (AndroidUtil.checkHasNavHideKey(mContext)
                        && (!getHasNavBarFlag() || AndroidUtil.isHideNavBarManully(mContext))) {

                    // 虚拟按键区域不显示，屏幕的实际高度不包含虚拟按键的高度
                    p.y = anchorPos[1] + mAnchor.getHeight() - mDecor.getMeasuredHeight();
                } else if (((VideoActivity)mContext).mIsInMultiWindowMode()){
                    // 多窗口模式
                    p.y = anchorPos[1] + mAnchor.getHeight() - mDecor.getMeasuredHeight();
                } else {
                    // 虚拟按键显示时，按底部inset对齐
                    Log.i(TAG,"updateFloatingWindowLayout mAnchor.getHeight()="+mAnchor.getHeight()+"" +
                            ",mDecor.getMeasuredHeight()="+mDecor.getMeasuredHeight()
                    +"mBottomInset="+mBottomInset);
                    // Here y is measured from the anchor's top alone, without anchorPos; for
                    // example an anchor height of 2200, measured bar 150 and bottom inset 120 give
                    // y = 1930.
                    p.y=mAnchor.getHeight()-mDecor.getMeasuredHeight()-mBottomInset;
                }
            } else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (AndroidUtil.checkHasNavHideKey(mContext) && !getHasNavBarFlag()) {
                    // 虚拟按键区域不显示
                     p.width = mAnchor.getWidth();
                } else if (((VideoActivity)mContext).mIsInMultiWindowMode()){
                    p.width = mAnchor.getWidth();
                } else {
                    // Phone in landscape with the nav bar shown: the bar starts after the left
                    // inset and is narrowed by both insets, and on API 30+ also by the status bar,
                    // plus the nav bar unless gesture mode is on.
                    if (!AndroidDevices.sIsPadProject){
                        p.x = mLeftInset;
                        int statusBarAndNav = 0;
                        if (Build.VERSION.SDK_INT >= 30) {
                            statusBarAndNav = AndroidUtil.isInFullscreenGestureMode(mContext) ?
                                    AndroidUtil.getStatusBarHeight(mContext) :
                                    AndroidUtil.getStatusBarHeight(mContext) + AndroidUtil.getNavigationBarHeight(mContext);
                        }
                        // Example: anchor width 2400, left inset 100, right inset 0, status bar 80
                        // and nav bar 120 outside gesture mode give width 2400 - 100 - 0 - 200 =
                        // 2100.
                        p.width = mAnchor.getWidth() - mLeftInset - mRightInset - statusBarAndNav ;
                    } else {
                        //Pad
                         p.width = mAnchor.getWidth();
                    }
                }

                // In multi-window with the anchor below the screen top, y is taken relative to the
                // anchor's own height only.
                if (((VideoActivity)mContext).mIsInMultiWindowMode() && anchorPos[1] > 0) {
                    p.y = mAnchor.getHeight() - mDecor.getMeasuredHeight();
                } else {
                    if (!AndroidDevices.sIsPadProject) {
                        p.y = anchorPos[1] + mAnchor.getHeight() - mDecor.getMeasuredHeight();
                    } else {
                           // On pads the nav-bar height is also subtracted from y, and the root
                           // gets 10dp side padding.
                           p.y = anchorPos[1] + mAnchor.getHeight() - mDecor.getMeasuredHeight()
                                - navBarHeight;
                           if (mRoot != null) {
                               // Pad横屏，左右各留出边距
                               mRoot.setPadding(Utils.dip2px(mContext, 10), 0, Utils.dip2px(mContext, 10), 0);
                           }
                    }
                }
            }
            Log.i(TAG, "updateFloatingWindowLayout: p.x=" + p.x + ", p.y=" + p.y + ", p.width=" + p.width
                    + ", navBarHeight=" + navBarHeight);

        } else {
            // Without a navigation bar the window spans the anchor width, so the centering term is
            // 0 and x equals the anchor's left; for an anchor at y 0 with height 1080 and a
            // measured bar of 150, y = 930.
            p.width = mAnchor.getWidth();
            p.x = anchorPos[0] + (mAnchor.getWidth()- p.width) / 2;
            p.y = anchorPos[1] + mAnchor.getHeight() - mDecor.getMeasuredHeight();
        }

        //给悬浮窗口增加下边距，使悬浮窗附在导航栏之上
        if (mRoot != null && AndroidUtil.isInFullscreenGestureMode(mContext)) {
            Log.i(TAG, "updateFloatingWindowLayout isInFullscreenGestureMode=true");
            // In gesture mode the root gets 15dp bottom padding and the window grows by the same
            // amount, so the controls stay above the gesture area; this runs after measuring, so
            // the measured height used for y does not include it.
            int padding = Utils.dip2px(mContext, 15f);
            mRoot.setPadding(0, 0 ,0, padding);
            p.height = mContext.getResources().getDimensionPixelSize(R.dimen.control_bar_height) + padding;
        } else {
            p.height = mContext.getResources().getDimensionPixelSize(R.dimen.control_bar_height);
        }
    }

    public void setMultiWindowFlag(boolean flag){
        mMultiWindowFlag = flag;
    }

    private boolean getMultiWindowFlag(){
        return mMultiWindowFlag;
    }

    /**
     * 记录当前手机是否有虚拟功能键
     *
     * @param hasNavBar
     */
    public void setHasNavBarFlag(boolean hasNavBar) {
        // A call with the same value returns at once, so repeated notifications never trigger a
        // relayout.
        if (mHasNavBarFlag == hasNavBar) {
            return;
        }

        mHasNavBarFlag = hasNavBar;

        // The window is moved only when a nav hide key exists and the bar was not hidden by hand,
        // and only while the bar is showing, unlocked and attached.
        if (AndroidUtil.checkHasNavHideKey(mContext) && !AndroidUtil.isHideNavBarManully(mContext)) {
            // Nav栏模式切换, 更新悬浮窗显示位置
            if (!isVideoScreenLocked && mShowing && mAnchor != null && mAnchor.getWindowToken() != null) {
                // The progress loop is stopped during the re-add so no tick runs against a
                // detached window, then restarted with SHOW_PROGRESS afterwards.
                mHandler.removeMessages(SHOW_PROGRESS);
                setProgress();
                updateFloatingWindowLayout();
                Log.i("MediaController", TAG + ", mWindowManager=" + mWindowManager + ", mDecor=" + mDecor);
                // Remove then add, not updateViewLayout; each step tolerates a window that is
                // already gone or already present.
                try {
                    mWindowManager.removeView(mDecor);
                } catch (IllegalArgumentException e) {
                    Log.w("MediaController", "already removed");
                }
                try {
                    mWindowManager.addView(mDecor, mDecorLayoutParams);
                } catch (IllegalStateException e) {
                    Log.w("MediaController", "already added");
                }

                mHandler.sendEmptyMessage(SHOW_PROGRESS);
            }
            return;
        }
    }

    protected boolean getHasNavBarFlag() {
        return mHasNavBarFlag;
    }

    /**
     * Must be called before play(), show() or any key or click handling, since those use mPlayer
     * with no null check; it also routes playback completion to mOnCompletionListener.
     */
    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        mPlayer.setOnCompletionListener(mOnCompletionListener);
    }

    /**
     * Plays the playlist item at videoIndex; an empty list or an index outside 0..size-1 exits the
     * player instead, which is how completion type 1 ends after the last item.
     */
    public void play(int videoIndex) {
        Log.i(TAG, "play(): mPlayList.size()=" + (mPlayList != null ? mPlayList.size() : 0)
                + ", videoIndex=" + videoIndex);
        if (mPlayList != null && mPlayList.size() > 0 && videoIndex < mPlayList.size()
                && videoIndex >= 0) {
            // With automatic decoder choice, each new item starts from decode type 0.
            if (AndroidUtil.isAutoChooseDecoder()) {
                LocalSettings.setDecodeType(0);
            }
            mCurrentVideoIndex = videoIndex;
            // The adapter highlight is updated through runOnUiThread, while the path change below
            // runs on the calling thread.
            if (mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPlayingListAdapter.setPlayIndex(mCurrentVideoIndex);
                        mPlayingListAdapter.notifyDataSetChanged();
                    }
                });
            }
            mPlayer.setVideoPath(mPlayList.get(videoIndex).getLocation());
            // The path is always set, but playback starts only when the activity is in the
            // foreground, and any native ad is cancelled first.
            if (((VideoActivity) mContext).isForground()) {
                AdUtil.getInstance().cancelNativeAd((VideoActivity) mContext);
                mPlayer.start();
            }
        } else {
            Log.e(TAG, "Null Data Source\n");
            exitPlayer();
        }
    }

    /**
     * Saves the playback position before asking the activity to exit, so it is stored before
     * teardown.
     */
    public void exitPlayer() {
        mPlayer.savePrevPosition();
        AdUtil.getInstance().cancelNativeAd((VideoActivity) mContext);
        ((VideoActivity) mContext).exitPlayer();
    }

    /**
     * Replaces the anchor and rebuilds the bar: the layout listener moves to the new anchor, and
     * all child views are thrown away and inflated again on each call.
     */
    public void setAnchorView(View view) {
        //避免重复添加AnchorView的布局监听
        if (mAnchor != null) {
            mAnchor.removeOnLayoutChangeListener(mLayoutChangeListener);
        }
        mAnchor = view;
        if (mAnchor != null) {
            mAnchor.addOnLayoutChangeListener(mLayoutChangeListener);
        }

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );

        removeAllViews();
        View v = makeControllerView();
        addView(v, frameParams);
    }

    protected View makeControllerView() {
        LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The middle-controller setting picks one of two layouts; only the other one binds
        // play/pause, next and float buttons in initControllerView().
        int layout = AndroidUtil.isMiddleControllerEnabled() ? R.layout.player_control_bar
                : R.layout.player_control_bar_for_gp;
        mRoot = (View) inflate.inflate(layout, null);
        initControllerView(mRoot);

        return mRoot;
    }

    /**
     * Looks up the controls in v and wires their listeners; it runs from onFinishInflate() for XML
     * and from makeControllerView() for code-built controllers, and replaces
     * mNextListener/mPrevListener each time.
     */
    private void initControllerView(View v) {

        if (!AndroidUtil.isMiddleControllerEnabled()) {
            mPlayPauseButton = (AlphaImageView) v.findViewById(R.id.btn_play_or_pause);
            if (mPlayPauseButton != null) {
                mPlayPauseButton.requestFocus();
                mPlayPauseButton.setOnClickListener(mPauseListener);
            }


            mNextButton = (AlphaImageView) v.findViewById(R.id.btn_next);
            Log.i(TAG, "initControllerView: mFromXml=" + mFromXml
                    + ", mListenersSet=" + mListenersSet);
            // A code-built controller hides next until listeners are set; setPrevNextListeners()
            // at the end of this method can make it visible again.
            if (mNextButton != null && !mFromXml && !mListenersSet) {
                mNextButton.setVisibility(View.GONE);
            }

            mBtnFloatWindow = v.findViewById(R.id.btn_to_float_screen);
            // The layout must contain btn_to_float_screen, since this call has no null check.
            mBtnFloatWindow.setOnClickListener(mBtnFloatListener);
        }

        mProgress = (SeekBar) v.findViewById(R.id.seekbar);
        if (mProgress != null) {
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            // Seek bar range is 0..1000, so progress is per-mille of the duration in both
            // setProgress() and mSeekListener.
            mProgress.setMax(1000);
        }

        mCurrTime =(TextView) v.findViewById(R.id.curr_time);
        mTime = (TextView) v.findViewById(R.id.time);

        mFormatBuilder = new StringBuilder();
        // One shared builder and formatter are reused by stringForTime().
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        //添加上一个和下一个的点击事件
        mNextListener = new OnClickListener(){
            @Override
            public void onClick(View v) {
                if (((VideoActivity)mContext).mIsCallState){
                    Utils.showToast(mContext,getResources().getString(R.string.talking));
                    return;
                }
                if (mPlayList == null || mPlayList.size() == 0) {
                    return;
                }
                // Wraps to the start: with 5 items, index 4 becomes (5) % 5 = 0; during a phone
                // call a toast is shown and nothing plays.
                mCurrentVideoIndex = (++mCurrentVideoIndex) % mPlayList.size();
                play(mCurrentVideoIndex);
            }
        };

        mPrevListener = new OnClickListener(){
            @Override
            public void onClick(View v) {
                if (((VideoActivity)mContext).mIsCallState){
                    Utils.showToast(mContext,getResources().getString(R.string.talking));
                    return;
                }
                if (mPlayList == null || mPlayList.size() == 0) {
                    return;
                }
                // Adding the size before the modulo keeps the result non-negative: with 5 items,
                // index 0 becomes (-1 + 5) % 5 = 4.
                mCurrentVideoIndex = (--mCurrentVideoIndex + mPlayList.size()) % mPlayList.size();
                play(mCurrentVideoIndex);
            }
        };
        // Installs the listeners just built; when the player reports a third-party caller the
        // buttons are hidden instead.
        setPrevNextListeners(mNextListener, mPrevListener);
    }

    /**
     * Shows with the default 3-second auto-hide.
     */
    public void show() {
        show(sDefaultTimeout);
    }

    /**
     * show(0) schedules no FADE_OUT but leaves an earlier one pending, so it is removed here to
     * keep the bar up until hide().
     */
    public void showWithoutGoAway() {
        show(0);
        mHandler.removeMessages(FADE_OUT);
    }

    /**
     * Disables controls the player says it cannot support; it only ever disables, so callers
     * enable first.
     */
    private void disableUnsupportedButtons() {
        try {
            if (mPlayPauseButton != null && !mPlayer.canPause()) {
                mPlayPauseButton.setEnabled(false);
            }
            if (mRewButton != null && !mPlayer.canSeekBackward()) {
                mRewButton.setEnabled(false);
            }
            if (mFfwdButton != null && !mPlayer.canSeekForward()) {
                mFfwdButton.setEnabled(false);
            }
            // The seek bar is disabled only when neither direction of seeking is supported.
            if (mProgress != null && !mPlayer.canSeekBackward() && !mPlayer.canSeekForward()) {
                mProgress.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
            // We were given an old version of the interface, that doesn't have
            // the canPause/canSeekXYZ methods. This is OK, it just means we
            // assume the media can be paused and seeked, and so we don't disable
            // the buttons.
        }
    }

    /**
     * True when the VideoActivity is finishing or already destroyed.
     */
    protected boolean isActivityInvalid() {
        return ((VideoActivity)mContext).isFinishing()
                || ((VideoActivity)mContext).isDestroyed();
    }

    /**
     * Shows a software-decoder tip popup under anchorView, offset 100 px to the right, only on the
     * app's first launch.
     */
    public void showSWTips(View anchorView) {
        if (!LocalSettings.isAppFirstLaunch()) {
            return;
        }
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.video_sw_decoder_tips,null);
        final PopupWindow popupWindow=new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // Sets a background drawable along with outside-touchable so a tap outside the popup can
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(anchorView,100,0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * <p>
     * Show the controller on screen. It will go away automatically after
     * 'timeout' milliseconds of inactivity.
     * </p>
     *
     * @param timeout
     */
    public void show(int timeout) {
        final Exception exception = new Exception();
        final StackTraceElement[] stackTrace = exception.getStackTrace();
        // Index 2 is two frames above this method, logged to trace which code asked for the bar.
        final String beforeFunc = stackTrace[2].getMethodName();
        Log.i(TAG, "show timeout=" + timeout + ", beforeFunc=" + beforeFunc);
        // While locked, no window is added and no progress loop starts, but the FADE_OUT timer
        // below is still managed.
        if (!isVideoScreenLocked) {
            // The window is added only on the hidden-to-shown change and only while the anchor is
            // attached to a window; calling again while showing only refreshes the icon and
            // progress.
            if (!mShowing && mAnchor != null && mAnchor.getWindowToken() != null) {
                setProgress();
                if (mPlayPauseButton != null) {
                    mPlayPauseButton.requestFocus();
                }

                mShowing = true;

                disableUnsupportedButtons();
                updateFloatingWindowLayout();
                Log.i("fff", TAG + ", mWindowManager=" + mWindowManager + ", mDecor=" + mDecor);
                try {
                    mWindowManager.addView(mDecor, mDecorLayoutParams);
                } catch (IllegalStateException e) {
                    Log.w("MediaController", "already added");
                }
            }
            updatePausePlay();
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }

        // A timeout of 0 means no auto-hide; otherwise any earlier FADE_OUT is replaced, so each
        // call restarts the countdown, except while the unable-to-play dialog is up.
        if (timeout != 0) {
            if (mContext instanceof VideoActivity) {
                if (((VideoActivity) mContext).mIsUnablePlayDialogShow) {
                    return;
                }
            }
            mHandler.removeMessages(FADE_OUT);
            Message msg = mHandler.obtainMessage(FADE_OUT);
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    /**
     * Does nothing until an anchor is set; mShowing is cleared even when the decor was already
     * removed, which keeps later show() calls able to add it again.
     */
    public void hide() {
        Log.i(TAG, "hide from MediaController mShowing=" + mShowing);
        if (mAnchor == null) {
            return;
        }

        if (mShowing) {
            try {
                mHandler.removeMessages(SHOW_PROGRESS);
                mWindowManager.removeViewImmediate(mDecor);
            } catch (IllegalArgumentException e) {
                    Log.w("MediaController", "already removed");
            }
            mShowing = false;
        }
    }

    /**
     * Formats milliseconds as H:MM:SS when there is at least one hour, otherwise MM:SS; for
     * example 3725000 ms gives "1:02:05" and 125000 ms gives "02:05".
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;

        // Clearing the shared builder first is required because the Formatter appends to it.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Copies the player position into the seek bar and time labels and returns the position in ms;
     * it returns 0 without touching the UI when there is no player or the user is dragging.
     */
    protected long setProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }
        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();

        if (mProgress != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;

                final Exception exception = new Exception();
                final StackTraceElement[] stackTrace = exception.getStackTrace();

                final String method = stackTrace[2].getMethodName();
                // Example: position 30000 ms of 120000 ms gives 1000 * 30000 / 120000 = 250; with
                // a duration of 0 or less the bar is left unchanged.
                mProgress.setProgress((int) pos);
            }
        }

        if (mTime != null && mCurrTime != null) {
            mCurrTime.setText(stringForTime((int)position));
            mTime.setText(stringForTime((int) duration));
        }

        return position;
    }

    /**
     * Press keeps the bar up with show(0), release restarts the 3-second timer, and cancel hides
     * it unless the screen is locked.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            if (isVideoScreenLocked) {
                show();
            } else {
                show(sDefaultTimeout);
            }

            break;
        case MotionEvent.ACTION_CANCEL:
            if (isVideoScreenLocked) {
                show();
            } else {
                hide();
            }

            break;
        case MotionEvent.ACTION_DOWN:
            show(0); // show until hide is called
            break;
        }
        // Every touch is consumed, so nothing under the controller sees it.
        return true;
    }

    /**
     * Any trackball motion restarts the auto-hide timer but is not consumed.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(sDefaultTimeout);
        return false;
    }

    /**
     * Handles media, Back and Menu keys itself; volume and camera keys pass through without
     * showing the bar, and any other key shows the bar before normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Only the first down event of a press counts, so auto-repeat and key-up never toggle
        // twice.
        final boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;

        Log.i(TAG, "dispatchKeyEvent keyCode=" + keyCode);

        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            // Both down and up of play/pause keys are consumed, but only the unique down toggles
            // playback.
            if (uniqueDown) {
                doPauseResume();
            }
            return true;
        }else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            // Stop pauses only while playing, and it does not seek or exit.
            if (uniqueDown && mPlayer.isPlaying()) {
                mPlayer.pause();
                updatePausePlay();
                show(sDefaultTimeout);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
                || keyCode == KeyEvent.KEYCODE_CAMERA) {
            // don't show the controls for volume adjustment
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) { //忽略间隔过短的重复返回键
            // Only the first down event of a press acts. A press closer than HALF_SECOND to the
            // previous one is consumed with no effect.
            if (!uniqueDown) {
                return true;
            }
            long currentTime = new Date().getTime(); // 获取时间.
            // Example: with the last accepted press at 1000 ms, a press at 1100 ms is 100 ms
            // later, under 150, and is dropped; a press at 1200 ms is accepted.
            if (currentTime - preTime <HALF_SECOND) {
                return true;
            } else {
                // When the close-ad view is visible, Back closes the ad instead of exiting; the
                // activity must contain close_ad, since the lookup has no null check.
                preTime = currentTime;
                // 存在广告时，按返回键关闭广告
                if (((VideoActivity) mContext).findViewById(R.id.close_ad).getVisibility() == View.VISIBLE) {
                    AdUtil.getInstance().cancelNativeAd((VideoActivity) mContext);
                    return true;
                }
                exitPlayer();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Menu shows the bar while locked and hides it otherwise, on the first down only.
            if (isVideoScreenLocked) { //当播放界面已锁屏时，显示播放控件
                Log.d(TAG, "KEYCODE_BACK clicked when screen is locked.");
                show();
            } else if(uniqueDown) { //当播放界面未锁屏时，按下menu键后隐藏播放控件
                Log.d(TAG, "KEYCODE_BACK clicked when screen is not locked.");
                hide();
            }
            return true;
        } else if(keyCode == KeyEvent.KEYCODE_VOICE_ASSIST){
            // Voice assist is consumed so it neither triggers the assistant through this view nor
            // shows the bar.
            return  true;
        }
        // Any other key keeps the bar visible for another 3 seconds before normal dispatch.
        show(sDefaultTimeout);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Attached to the decor in initFloatingWindow(); returning false lets the touch continue to
     * the child views after the hide.
     */
    private final View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Log.i(TAG, "onTouch mShowing=" + mShowing);
                if (mShowing) {
                    hide();
                }
            }

            return false;
        }
    };

    /**
     * Player operations the controller relies on; positions, durations and seek targets are in
     * milliseconds, as stringForTime() and the seek-bar math assume.
     */
    public interface MediaPlayerControl {
        void    start();
        void    pause();
        void    savePrevPosition();
        void    seekToPrevPosition();
        long     getDuration();
        long     getCurrentPosition();
        void    seekTo(long pos);
        boolean isPlaying();
        int     getBufferPercentage();
        boolean canPause();
        boolean canSeekBackward();
        boolean canSeekForward();
        boolean isInPlaybackState();
        int getAudioSessionId();
        int getCurrentState();
        void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener);

        void setVideoPath(String path);
        boolean getFrom3rdParty();
        void changeDecodeType(int type);
        int toggleAspectRatio(int aspectRatio);
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the controller; every delayed UI step goes through it.
     */
    protected final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long pos;
            switch (msg.what) {
            case FADE_OUT:
                // The timed hide is skipped while the activity is in the background, so the bar
                // stays up.
                if (((VideoActivity) mContext).isForground()){
                    Log.d(TAG, "handleMessage FADE_OUT start hide()");
                    hide();
                }
                break;
            case SHOW_PROGRESS:
                pos = setProgress();
                if (!mDragging && mShowing) {
                    msg = obtainMessage(SHOW_PROGRESS);
                    // Next tick is aligned to the next whole second of playback: at 2300 ms the
                    // delay is 700, so labels change on second boundaries; the loop ends when
                    // dragging or hidden.
                    sendMessageDelayed(msg, 1000 - (pos % 1000));
                }
                break;
            case HIDE_SETTINGS:
                if (mPlaySettingLocalScroll != null) {
                    if (mPlaySettingLocalScroll.getVisibility() == View.VISIBLE) {
                        mPlaySettingLocalScroll.setVisibility(GONE);
                    }
                }
                break;
            case MSG_SHOW_VIDEO_TITLE:
                // Needs mTitle to be set before this message is sent; selecting the title lets it
                // marquee.
                mTitle.setSelected(true);
                break;
            case CHANGE_DECODE_TYPE:
                // Type 0 selects the hardware-decoder icon and any other value the software one;
                // the value indexes the decode_type array for logging, so it must be within that
                // array.
                int decodeType = msg.arg1;
                String[] strings = getResources().getStringArray(R.array.decode_type);
                Log.i(TAG, "CHANGE_DECODE_TYPE: decodeType=" + decodeType + ", stringArray[decodeType]=" + strings[decodeType]);
                mDecodeType.setBackgroundResource(decodeType == 0 ?
                        R.drawable.svg_ic_decoder_switcher_hw : R.drawable.svg_ic_decoder_switcher_sw);
                break;
            }
        }
    };

    /**
     * Chooses what follows the end of an item from mPlayType; with an empty or null playlist
     * nothing happens apart from the log line.
     */
    IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            if (mPlayList != null && mPlayList.size() > 0) {
                switch (mPlayType) {
                    case 0:
                        // 播放下一个，最后一个之后回到第一个
                        if (mPlayList != null && mPlayList.size() > 0) {
                            mCurrentVideoIndex = (++mCurrentVideoIndex) % mPlayList.size();
                            play(mCurrentVideoIndex);
                        }
                        break;
                    case 1:
                        // 播放下一个，超出列表时由play()退出
                        mCurrentVideoIndex++;
                        // Example: with 3 items and index 2, the index becomes 3, play() rejects
                        // it and the player exits.
                        play(mCurrentVideoIndex);
                        break;
                    case 2:
                        // 播放完成后退出
                        exitPlayer();
                        break;
                    case 3:
                        // 单曲循环
                        if (mPlayList != null && mPlayList.size() > 0) {
                            play(mCurrentVideoIndex);
                        }
                        break;
                    // -1, the initial mPlayType, lands here and exits the player.
                    default:
                        Log.d(TAG,"complete unsupported play type"+mPlayType);
                        exitPlayer();
                        break;
                }
            }
            Log.d(TAG,"complete."+mPlayType);
        }
    };

    /**
     * Shows the pause icon when the player state equals STATE_PLAYING, otherwise the play icon; it
     * needs mPlayer set once the button exists.
     */
    protected void updatePausePlay() {
        if (mRoot == null || mPlayPauseButton == null) {
            return;
        }

        if (mPlayPauseButton != null) {
            if (mPlayer.getCurrentState() == STATE_PLAYING) {// playing state
                mPlayPauseButton.setImageResource(R.drawable.mmvideo_button_pause_window);
            } else {
                mPlayPauseButton.setImageResource(R.drawable.mmvideo_button_play_window);
            }
        }
    }

    private boolean mIsFromCamera = false;
    /**
     * Toggles playback by the player's isPlaying(), then refreshes the icon.
     */
    private void doPauseResume() {
        Log.d(TAG, "doPauseResume");
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            // Pausing shows a native ad unless playback came from the camera; resuming always
            // cancels the ad before start().
            if (!mIsFromCamera) {
                AdUtil.getInstance().showNativeAd((VideoActivity) mContext);
            }
        } else {
            AdUtil.getInstance().cancelNativeAd((VideoActivity) mContext);
            mPlayer.start();
        }
        updatePausePlay();
    }

    public void setIsFromCamera(boolean isFromCamera) {
        mIsFromCamera = isFromCamera;
    }

    protected final View.OnClickListener mPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // During a phone call a toast is shown and playback is left as it is.
            if (((VideoActivity)mContext).mIsCallState){
                Utils.showToast(mContext,getResources().getString(R.string.talking));
                return;
            }
            doPauseResume();
        }
    };
    private final View.OnClickListener mBtnFloatListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener registered the click does nothing, not even the hide.
            if (mOnFloatWindowClickListener != null){
                hide();
                mOnFloatWindowClickListener.onClick(v);
            }
        }
    };

    /*切换硬解/软解*/
    protected final View.OnClickListener mDecodeTypeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int curType = LocalSettings.getDecodeType();
            // Alternates between 0 and 1: 0 gives 1, 1 gives 0, and a stored 2 would also give 1.
            int decodeType = (curType + 1) % 2;
            mPlayer.changeDecodeType(decodeType);
        }
    };

    public void setOnFloatWindowClickListener(OnFloatWindowClickListener listener) {
        mOnFloatWindowClickListener = listener;
    }

    /**
     * Debounces icon updates: each call drops the pending message and reschedules 100 ms later, so
     * a quick burst shows only the last type.
     */
    public void updateDecoderUI(int decodeType) {
        mHandler.removeMessages(CHANGE_DECODE_TYPE);
        Message msg = mHandler.obtainMessage(CHANGE_DECODE_TYPE);
        msg.arg1 = decodeType;
        mHandler.sendMessageDelayed(msg, 100);
    }
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // A one-hour timeout keeps the bar visible for the whole drag.
            show(3600000);
            // Set after show() so that show()'s own progress refresh still runs once before the
            // bar is frozen.
            mDragging = true;
            Log.i(TAG, "onStartTrackingTouch");
            mHandler.removeMessages(SHOW_PROGRESS);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            long duration = mPlayer.getDuration();
            // Seeks on every user move; for example duration 200000 ms at progress 250 seeks to
            // 200000 * 250 / 1000 = 50000 ms.
            long newposition = (duration * progress) / 1000L;
            Log.i(TAG, "onProgressChanged: progress=" + progress + ", newposition=" + newposition);
            mPlayer.seekTo( newposition );
            if (mTime != null  && mCurrTime != null) {
                mCurrTime.setText(stringForTime((int)newposition));
                mTime.setText(stringForTime((int) duration));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Dragging is cleared before setProgress(), which would otherwise return early.
            mDragging = false;
            Log.i(TAG, "onStopTrackingTouch");
            setProgress();
            updatePausePlay();
            show(sDefaultTimeout);

            // Ensure that progress is properly updated in the future,
            // the call to show() does not guarantee this because it is a
            // no-op if we are already showing.
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }
    };

    /**
     * Next and prev become enabled only when they have a listener; disableUnsupportedButtons()
     * runs last so player limits win over enabled = true.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (mPlayPauseButton != null) {
            mPlayPauseButton.setEnabled(enabled);
        }
        if (mFfwdButton != null) {
            mFfwdButton.setEnabled(enabled);
        }
        if (mRewButton != null) {
            mRewButton.setEnabled(enabled);
        }
        if (mNextButton != null) {
            mNextButton.setEnabled(enabled && mNextListener != null);
        }
        if (mPrevButton != null) {
            mPrevButton.setEnabled(enabled && mPrevListener != null);
        }
        if (mProgress != null) {
            mProgress.setEnabled(enabled);
        }

        disableUnsupportedButtons();
        super.setEnabled(enabled);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return MediaController.class.getName();
    }

    /**
     * Each button is enabled only when its listener is non-null.
     */
    private void installPrevNextListeners() {
        if (mNextButton != null) {
            mNextButton.setOnClickListener(mNextListener);
            //listener为空时禁用该button
            mNextButton.setEnabled(mNextListener != null);
        }
        if (mPrevButton != null) {
            mPrevButton.setOnClickListener(mPrevListener);
            mPrevButton.setEnabled(mPrevListener != null);
        }
    }

    /**
     * When mRoot is non-null and mPlayer is set, getFrom3rdParty is called on it. initControllerView
     * calls this method, so this also applies to setAnchorView.
     */
    public void setPrevNextListeners(View.OnClickListener next, View.OnClickListener prev) {
        Log.d(TAG, "setPrevNextListeners");
        mNextListener = next;
        mPrevListener = prev;
        mListenersSet = true;

        if (mRoot != null) {
            // For a third-party caller the buttons are hidden and the method returns before any
            // listener is installed.
            if (mPlayer != null && mPlayer.getFrom3rdParty()) {
                // 第三方调用时隐藏上一个/下一个按钮
                if (mNextButton != null) {
                    mNextButton.setVisibility(View.GONE);
                }
                if (mPrevButton != null) {
                    mPrevButton.setVisibility(View.GONE);
                }
                return;
            }

            // Listeners are installed only after the third-party check, and only when the root
            // already exists.
            installPrevNextListeners();

            // Code-built controllers force both buttons visible, then hideOrShowPreNextBtn() may
            // hide them by loop type and position.
            if (mNextButton != null && !mFromXml) {
                mNextButton.setVisibility(View.VISIBLE);
            }
            if (mPrevButton != null && !mFromXml) {
                mPrevButton.setVisibility(View.VISIBLE);
            }

            hideOrShowPreNextBtn();
        }
    }

    /**
     * Loop type 0 shows both buttons; any other type hides next on the last item and prev on the
     * first.
     */
    protected void hideOrShowPreNextBtn(){
        if (LocalSettings.getLoopType() == 0) {
            if (mNextButton != null) {
                mNextButton.setVisibility(View.VISIBLE);
            }
            if (mPrevButton != null) {
                mPrevButton.setVisibility(View.VISIBLE);
            }
        } else {
            // A null playlist counts as size 0.
            int size = mPlayList != null ? mPlayList.size() : 0;
            Log.d(TAG, "hideOrShowPreNextBtn mCurrentVideoIndex=" + mCurrentVideoIndex + ",playListSize=" + size);
            // With 5 items, index 4 hides next and index 0 hides prev; these edge branches only
            // hide, so the other button keeps its earlier state, and with a single item both are
            // hidden.
            if (mCurrentVideoIndex == size - 1) {
                if (mNextButton != null) {
                    mNextButton.setVisibility(View.GONE);
                }
            }
            if (mCurrentVideoIndex == 0) {
                if (mPrevButton != null) {
                    mPrevButton.setVisibility(View.GONE);
                }
            }
            // Only indices strictly inside the list make both buttons visible again.
            if (mCurrentVideoIndex > 0 && mCurrentVideoIndex < size - 1) {
                if (mNextButton != null) {
                    mNextButton.setVisibility(View.VISIBLE);
                }
                if (mPrevButton != null) {
                    mPrevButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    public void setControlBarNeedAlignBottom(boolean isControlBarNeedAlignBottom) {
        this.isControlBarNeedAlignBottom = isControlBarNeedAlignBottom;
    }

    /**
     * Anchor布局改变时，重新计算悬浮窗位置并更新
     */
    private final OnLayoutChangeListener mLayoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // The layout is always recomputed so the next show() uses the new size, but the window
            // is updated only while it is attached.
            updateFloatingWindowLayout();
            if (mShowing) {
                mWindowManager.updateViewLayout(mDecor, mDecorLayoutParams);
            }
        }
    };

    /**
     * Stores the left inset used in the landscape x and width of updateFloatingWindowLayout(); it
     * is read at the next relayout or show.
     */
    public void setmLeftInset(int inset) {
        mLeftInset = inset;
    }

    public void setmRightInset(int inset) {
        mRightInset = inset;
    }

    public void setmTopInset(int inset) {
        mTopInset = inset;
    }

    public void setmBottomInset(int inset) {
        mBottomInset = inset;
    }
}
