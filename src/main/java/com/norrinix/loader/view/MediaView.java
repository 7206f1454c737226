/*
 * Extends the Google Mobile Ads MediaView to record the layout_width given in XML and to let
 * callers keep touches from reaching its children. The three XML-inflation constructors read that
 * width from the reaper_media_view styleable, log it, and recycle the TypedArray even on failure;
 * the code-only constructor leaves the width at 0. Interception depends on two flags set from
 * outside, and both must favour it before events stop at this view.
 */
package com.norrinix.loader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.norrinix.common.utils.Logger;
import com.norrinix.loader.R;

public class MediaView extends com.google.android.gms.ads.formats.MediaView {
    private String TAG = "MediaView";
    /**
     * Sentinel returned when layout_width is absent from the attributes, distinct from
     * MATCH_PARENT (-1) and WRAP_CONTENT (-2).
     */
    private final int DEFAULT_VALUE = -999;
    private int mWidth;
    private boolean childClickable = true;
    private boolean needIntercept = false;

    public MediaView(Context context) {
        super(context);
    }

    public int getMediaViewWidth() {
        return mWidth;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the defaults (needIntercept false, childClickable true) this returns false, so
        // children receive touches.
        return needIntercept && !childClickable;
    }

    public void setChildClickable(boolean childClickable) {
        this.childClickable = childClickable;
    }

    /**
     * 触摸事件只在 needIntercept 为 true 且子 View 不可点击时被拦截
     * @param needIntercept 是否需要拦截事件
     */
    @Deprecated
    public void setNeedIntercept(boolean needIntercept) {
        this.needIntercept = needIntercept;
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs,
                    R.styleable.reaper_media_view, 0, 0);
            // Yields pixels for a fixed size, -1 or -2 for match or wrap, or DEFAULT_VALUE when
            // unset; an exception here or above leaves mWidth at 0.
            mWidth = a.getLayoutDimension(R.styleable.reaper_media_view_android_layout_width, DEFAULT_VALUE);
            Logger.debug(TAG, "MediaView width: " + mWidth);
        } catch (Exception e) {
            Logger.error(TAG, "getLayoutDimension Exception: " + e);
        } finally {
            // Null when obtainStyledAttributes itself threw; otherwise recycling hands the array
            // back to the framework's pool.
            if (a != null) {
                a.recycle();
            }
        }
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs,
                    R.styleable.reaper_media_view, defStyleAttr, 0);
            mWidth = a.getLayoutDimension(R.styleable.reaper_media_view_android_layout_width, DEFAULT_VALUE);
            Logger.debug(TAG, "MediaView width: " + mWidth);
        } catch (Exception e) {
            Logger.error(TAG, "getLayoutDimension Exception: " + e);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs,
                    R.styleable.reaper_media_view, defStyleAttr, defStyleRes);
            mWidth = a.getLayoutDimension(R.styleable.reaper_media_view_android_layout_width, DEFAULT_VALUE);
            Logger.debug(TAG, "MediaView width: " + mWidth);
        } catch (Exception e) {
            Logger.error(TAG, "getLayoutDimension Exception: " + e);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }
}
