/*
 * A vertical LinearLayout that holds the menu rows and records its own measured height in height
 * after every layout pass.
 */
package com.dalrira.android.videoplayer.view.animator.widget.menuview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class MenuWindowView extends LinearLayout {

    public int height;

    public MenuWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuWindowView(Context context) {
        this(context, null);
    }


    public MenuWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The value is read after super.onLayout(), so height stays 0 until the first layout pass.
        height = getMeasuredHeight();
    }
}
