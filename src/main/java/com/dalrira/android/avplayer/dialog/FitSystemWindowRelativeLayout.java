/*
 * A RelativeLayout that turns on system-window fitting in its constructor and drops the top inset,
 * so the default fitting pads it for the other insets only.
 */
package com.dalrira.android.avplayer.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * An relative layout that fit system window by itself.
 */
public class FitSystemWindowRelativeLayout extends RelativeLayout {

    public FitSystemWindowRelativeLayout(Context context) {
        this(context, null);
    }

    public FitSystemWindowRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSystemWindowRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFitsSystemWindows(true);
    }

    protected boolean fitSystemWindows(Rect insets) {
        // Changes the caller's Rect in place; returning true reports the insets as consumed.
        insets.top = 0;
        super.fitSystemWindows(insets);
        return true;
    }

}
