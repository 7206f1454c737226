package com.dalrira.android.videoplayer.browser.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * SwipeRefreshLayout that asks the list (android:id/list) whether it can scroll up, wherever
 * the list sits below it, so a pull only refreshes once the list is at its top.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        View list = findViewById(android.R.id.list);
        return list != null ? list.canScrollVertically(-1) : super.canChildScrollUp();
    }
}
