package com.dalrira.android.videoplayer.browser.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView whose GridLayoutManager gets as many columns as android:columnWidth allows, or
 * the count given to setNumColumns. Other layout managers are left as they are.
 */
public class AutoFitRecyclerView extends RecyclerView {
    private int mColumnWidth = -1;
    private int mNumColumns = -1;

    public AutoFitRecyclerView(Context context) {
        this(context, null);
    }

    public AutoFitRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.columnWidth});
            mColumnWidth = a.getDimensionPixelSize(0, -1);
            a.recycle();
        }
    }

    public void setNumColumns(int numColumns) {
        mNumColumns = numColumns;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (getLayoutManager() instanceof GridLayoutManager) {
            int span = mNumColumns > 0 ? mNumColumns
                    : mColumnWidth > 0 ? Math.max(1, getMeasuredWidth() / mColumnWidth) : 0;
            if (span > 0) {
                ((GridLayoutManager) getLayoutManager()).setSpanCount(span);
            }
        }
    }
}
