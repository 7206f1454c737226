package com.dalrira.android.videoplayer.browser.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Root of the floating player. Once inflated it adds itself to the WindowManager as a small
 * overlay window at the right edge; it is dragged by touch, and its touches also go to the
 * gesture detector of PopupManager. close() removes the window.
 */
public class PopupLayout extends FrameLayout {
    private final WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private GestureDetectorCompat mGestureDetector;
    private float mTouchX, mTouchY;
    private int mStartX, mStartY;

    public PopupLayout(Context context) {
        this(context, null);
    }

    public PopupLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = Math.min(dm.widthPixels, dm.heightPixels) / 2;
        int height = width * 9 / 16;
        mLayoutParams = new WindowManager.LayoutParams(width, height,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mLayoutParams.x = dm.widthPixels - width;
        mLayoutParams.y = (dm.heightPixels - height) / 2;
        mWindowManager.addView(this, mLayoutParams);
    }

    public void setGestureDetector(GestureDetectorCompat gestureDetector) {
        mGestureDetector = gestureDetector;
    }

    public void close() {
        mWindowManager.removeView(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector != null && mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchX = event.getRawX();
                mTouchY = event.getRawY();
                mStartX = mLayoutParams.x;
                mStartY = mLayoutParams.y;
                break;
            case MotionEvent.ACTION_MOVE:
                mLayoutParams.x = mStartX + (int) (event.getRawX() - mTouchX);
                mLayoutParams.y = mStartY + (int) (event.getRawY() - mTouchY);
                mWindowManager.updateViewLayout(this, mLayoutParams);
                break;
        }
        return true;
    }
}
