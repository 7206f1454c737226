/*
 * A FrameLayout that claims every touch event delivered to its onTouchEvent, so those touches are
 * not passed on to its parent.
 */
package com.dalrira.android.avplayer.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A layout to intercept event.
 */
public class InterceptEventFrameLayout extends FrameLayout {

    public InterceptEventFrameLayout(Context context) {
        super(context);
    }

    public InterceptEventFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptEventFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Default handling such as click listeners still runs, but true is returned regardless,
        // which also keeps the rest of each gesture coming here.
        super.onTouchEvent(event);
        return true;
    }
}
