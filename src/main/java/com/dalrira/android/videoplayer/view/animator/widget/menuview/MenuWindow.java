/*
 * Builds and toggles a drop-down list of text rows in a PopupWindow anchored below the root view.
 * setItemArray() must be called first: it loads a string array, and initView() builds one
 * MenuWindowItem per entry plus a trailing setting row inside a MenuWindowView, wrapped in a
 * ScrollView that is added to this frame. startAction() debounces and toggles between show2() and
 * dismiss2(), which open and close the popup without animation. show() and dismiss() do the same
 * with a slide and a dimmed background, using the summed row height as the slide distance. The
 * popup's dismiss listener resets isShow and isRunning however the popup closes.
 */
package com.dalrira.android.videoplayer.view.animator.widget.menuview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.utils.AndroidUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MenuWindow extends FrameLayout {
    private static final String TAG = "MenuWindow";
    /**
     * Read by addView(), the animators and ItemAnimatorListener; change it through setMode() so
     * the layout is rebuilt.
     */
    public Mode mode = Mode.TOP;
    int childCount;
    int firstItemDelay = 0;
    int ItemToItemDelay = 30;
    /**
     * Range of the background dim alpha: show() fades from mStartAlpha to mEndAlpha and dismiss()
     * fades back.
     */
    private int mStartAlpha = 0;
    private int mEndAlpha = 123;
    /**
     * Sum of the row heights, added up in initView() and set back to zero only by setMode(); the
     * animations use it as the slide distance.
     */
    int height;
    final Point outSize = new Point();
    private int dismissDuration = 200;
    List<MenuWindowItem> childList;
    List<ValueAnimator> childAniList;
    private MenuWindowView menuWindow;
    ScrollView scrollView;
    private PopupWindow mPopupWindow;
    private MenuView mAttachMenu;
    final int showDuration = 200;

    private TimeInterpolator mMainInterpolater;
    private TimeInterpolator mItemInterpolator;
    /**
     * startAction() toggles on isShow; isRunning blocks startAction() while a show or dismiss is
     * in progress.
     */
    boolean isShow = false;
    boolean isDismiss = true;
    boolean isRunning = false;
    private Context mContext;
    private View root;
    /**
     * The last array passed to setItemArray(), kept so that setMode() can rebuild the rows; it is
     * empty until then.
     */
    String[] city = {};
    /**
     * Set at construction, so startAction() does nothing for the first dismissDuration ms.
     */
    private double lastStartTime = System.currentTimeMillis();

    public enum Mode {
        TOP,
        BOTTOM
    }

    public MenuWindow(Context context, View root) {
        super(context);
        this.root = root;
        mContext = context;
    }

    private void initView(String[] data) {
        // needGPSetting() returns true, so a 3-entry array gives a childCount of 4.
        childCount = data.length;

        // The setting row comes after the array's items.
        if (needGPSetting()) {
            childCount++;
        }
        menuWindow = new MenuWindowView(mContext);
        childList = new ArrayList<>(childCount);
        childAniList = new ArrayList<>(childCount);
        for (int i = 0; i < data.length; i++) {
            MenuWindowItem menuWindowItem = new MenuWindowItem(mContext);
            menuWindowItem.setItemContent(data[i]);
            menuWindow.addView(menuWindowItem);
            childList.add(menuWindowItem);
            // Uses each row's height as computed when the row was inflated, not a measured layout
            // height.
            height += menuWindowItem.height;
        }

        if (needGPSetting()) {
            MenuWindowItem menuWindowItem = new MenuWindowItem(mContext);
            menuWindowItem.setItemContent(getResources().getString(R.string.mmvideo_textview_setting));
            // The setting row gets no ripple effect.
            menuWindowItem.disableRipple(true);
            menuWindow.addView(menuWindowItem);
            childList.add(menuWindowItem);
            height += menuWindowItem.height;
        }
        menuWindow.requestLayout();
        // Must run after the rows exist, because it wraps menuWindow in the ScrollView.
        addView();
        mMainInterpolater = new DecelerateInterpolator(3f);
        mItemInterpolator = new DecelerateInterpolator(3f);
    }

    private void addView() {
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (mode == Mode.BOTTOM) {
            // In BOTTOM mode the list is pinned to the bottom of this frame, which matches the
            // upward slide in show().
            layoutParams.gravity = Gravity.BOTTOM;
        }
        scrollView = new ScrollView(mContext);
        scrollView.addView(menuWindow, layoutParams);
        addView(scrollView, layoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 多窗口状态变化时，关闭正在显示的菜单
     * */
    public void onConfigurationChangedForMultiWindow(Configuration newConfig) {
        // While the menu is shown, startAction() toggles it closed, subject to its debounce and
        // isRunning checks.
        if(isShow) {
            startAction();
        }
    }

    /**
     * activity退出销毁界面
     * */
    public void activityonDestroy() {
        if(isShow) {
            startAction();
        }
    }

    private int getPopupWindowHeight(View parent) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        boolean isNotchScreenAfterAPI28 = AndroidUtil.isNotchScreenAfterAPI28((Activity)mContext);
        Log.i(TAG, "screenHeight=" + screenHeight + ", getStatusBarHeight=" + AndroidUtil.getStatusBarHeight(mContext)
                + ", anchor.getHeight()=" + parent.getHeight() + ", isNotchScreenAfterAPI28=" + isNotchScreenAfterAPI28);
        // Gives the space below the anchor: a 2000px screen, a 150px anchor and a 60px status bar
        // give 1790. The status bar is not subtracted when AndroidUtil reports a notch screen on
        // API 28 or later. The cast requires mContext to be an Activity.
        return screenHeight - parent.getHeight() - (isNotchScreenAfterAPI28 ? 0 : AndroidUtil.getStatusBarHeight(mContext));
    }

    public void show() {
        isRunning = true;
        if (mode == Mode.TOP) {
            // In TOP mode the list starts one full height above its place, so it is hidden before
            // the first frame.
            menuWindow.setTranslationY(-height);
        }
        mPopupWindow = new PopupWindow(this, LayoutParams.MATCH_PARENT ,getPopupWindowHeight(root), true);
        mPopupWindow.showAsDropDown(root);
        // Runs however the popup closes, including through dismiss() and dismiss2(), and asks the
        // attached MenuView to toggle back.
        mPopupWindow.setOnDismissListener(()-> {
                    isShow = false;
                    isRunning = false;
                    mPopupWindow = null;
                    if (mAttachMenu != null) {
                        mAttachMenu.startAction();
                    }
        });
        requestFocus();
        // The int values are never read; only the fraction shaped by DecelerateInterpolator(3f)
        // drives each frame.
        ValueAnimator animator = ObjectAnimator.ofInt(0, Integer.MAX_VALUE);
        animator.setDuration(showDuration);
        animator.setInterpolator(mMainInterpolater);
        animator.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            float translationY;
            if (mode == Mode.BOTTOM) {
                // BOTTOM slides up from height to 0 and TOP slides down from -height to 0; with
                // height 400 at fraction 0.25, TOP gives -300.
                translationY = height * (1.0f - fraction);
            } else {
                translationY = height * (fraction - 1.0f);
            }
            // Dims from alpha 0 to 123: at fraction 0.5 this is (int) 61.5, which is 61.
            int backColor = (int)(mStartAlpha - (mStartAlpha - mEndAlpha) * fraction);
            setBackgroudColor(backColor);
            // Below API 26 the list is placed at 0 at once instead of sliding.
            menuWindow.setTranslationY(Build.VERSION.SDK_INT < 26 ? 0 : translationY);
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isShow = true;
                isRunning = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                isShow = true;
                isRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    public void show2() {
        // Unlike show(), the popup is sized to its content, there is no slide or dim, and the
        // state flags are set at once.
        mPopupWindow = new PopupWindow(this, LayoutParams.WRAP_CONTENT ,LayoutParams.WRAP_CONTENT);
        setBackgroundResource(R.drawable.qk_pop_full_bkg_ui_5);
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAsDropDown(root);
        // Unlike the listener in show(), this one does not notify mAttachMenu.
        mPopupWindow.setOnDismissListener(()-> {
            isShow = false;
            isRunning = false;
            mPopupWindow = null;
        });
        isShow = true;
        isRunning = false;
        requestFocus();
    }

    private void dismiss() {
        isRunning = true;
        ValueAnimator animator = ObjectAnimator.ofInt(0, Integer.MAX_VALUE);
        animator.setDuration(dismissDuration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            float translationY;
            if (mode == Mode.BOTTOM) {
                // Reverse of show(): BOTTOM slides down from 0 to height and TOP slides up from 0
                // to -height, while the dim fades from 123 back to 0.
                translationY = height * fraction;
            } else {
                translationY = height * (-fraction);
            }
            int backColor = (int) (mEndAlpha + (mStartAlpha - mEndAlpha) * fraction);
            setBackgroudColor(backColor);
            menuWindow.setTranslationY(translationY);
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isShow = false;
                isRunning = false;
                // The popup is closed only after the slide ends, so the list stays visible while
                // it moves out.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                isShow = false;
                isRunning = false;
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    private void dismiss2() {
        // Clears the flags first; the popup's dismiss listener then clears them again and sets
        // mPopupWindow to null.
        isShow = false;
        isRunning = false;
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    public void setBackgroudColor(int alpha) {
        // Black, with the given alpha from 0 to 255.
        setBackgroundColor(Color.argb(alpha, 0, 0, 0));
    }

    /**
     * Slides one row by three quarters of the list height: with height 400 at fraction 0.5 in TOP
     * mode, 400 * (-0.5) * 3/4 gives -150.
     */
    public class ItemAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
        private MenuWindowItem mEditSmartView;
        public ItemAnimatorListener(MenuWindowItem editSmartViews) {
            this.mEditSmartView = editSmartViews;
        }
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float fraction = valueAnimator.getAnimatedFraction();
            float translationY;
            if (mode == Mode.TOP) {
                translationY = height * (fraction - 1.0f) * 3f / 4f;
            } else {
                translationY = height * (1.0f - fraction) * 3f / 4f;
            }
            mEditSmartView.setTranslationY(translationY);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, " onTouchEvent event.getAction=" + event.getAction());
        // Only touches that no child consumed reach here, such as taps outside the rows.
        // ACTION_DOWN toggles the menu, and returning true consumes the whole gesture.
        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            startAction();
        }
        return true;
    }

    public void setChildOnPress(int index, RippleView.OnPressListener onPressListener) {
        // Indexes past the end are ignored; a negative index makes childList.get() throw.
        if (index >= childList.size()) {
            return;
        }
        MenuWindowItem item = childList.get(index);
        item.setOnPressListener(onPressListener);
    }

    public void setOnLongPressListener(int index, RippleView.OnLongPressListener onLongPressListener) {
        // There is no bounds check here, so an index outside childList throws
        // IndexOutOfBoundsException.
        MenuWindowItem item = childList.get(index);
        item.setOnLongPressListener(onLongPressListener);
    }

    public int getChildItemCount() {
        // The count includes the setting row added in initView().
        return childCount;
    }

    private void initChildList() {
        // Rebuilds childList from menuWindow's children in order, and casts each child to
        // MenuWindowItem; childAniList is left empty.
        childCount = menuWindow.getChildCount();
        childList = new ArrayList<>(childCount);
        childAniList = new ArrayList<>(childCount);
        for (int i = 0; i < childCount; i++) {
            MenuWindowItem menuWindowItem = (MenuWindowItem) menuWindow.getChildAt(i);
            childList.add(menuWindowItem);
        }
    }

    public void setItemArray(int resId) {
        // Must be called before show(), startAction() or any listener setter, because those use
        // menuWindow and childList.
        city = getResources().getStringArray(resId);
        initView(city);
    }

    private boolean needGPSetting() {
        return true;
    }

    public void startAction(){
        // childCount stays 0 until setItemArray() runs, so the menu cannot open before then. Calls
        // within dismissDuration ms of the last accepted call, or during an animation, are
        // dropped.
        if(childCount <= 0 || System.currentTimeMillis() - lastStartTime < dismissDuration || isRunning) {
            return;
        }
        lastStartTime = System.currentTimeMillis();
        if (isShow) {
            dismiss2();
        } else {
            show2();
        }
    }

    public void attachMenu(MenuView menuView) {
        // Only the dismiss listener set in show() uses this reference.
        mAttachMenu = new WeakReference<MenuView>(menuView).get();
    }

    public int dpToPx(float dp) {
        float scalar = getResources().getDisplayMetrics().density;
        return (int) (dp * scalar);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        // height is zeroed before initView() adds the row heights again. The old ScrollView is
        // removed so that only the rebuilt one remains.
        height = 0;
        removeView(scrollView);
        initView(city);
    }

    //初始化或刷新Item字体颜色
    public void initOrRefreshItemColor(int defaultPos){
        // Rows are read from menuWindow by position, which matches the childList order because
        // initView() adds each row to both together. A defaultPos outside 0 to size-1 leaves every
        // row in the normal colour.
        boolean isNightMode = AndroidUtil.isNightMode(mContext);
        int size = childList.size();
        MenuWindowItem editSmartView;
        for(int i = 0;i < size;i++){
            editSmartView = (MenuWindowItem)menuWindow.getChildAt(i);
            if(defaultPos == i){
                editSmartView.setItemColor(Color.parseColor("#007AFF"));
            }else{
                if(isNightMode){
                    editSmartView.setItemColor(Color.parseColor("#FEFEFE"));
                }else{
                    editSmartView.setItemColor(Color.BLACK);
                }
            }
        }
    }

    public boolean isShow() {
        return isShow;
    }

    public boolean isRunning() {
        return isRunning;
    }
}
