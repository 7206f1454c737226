/*
 * A ListView, constructible in code or from layout attributes, that measures its height without
 * the parent's limit.
 */
package com.dalrira.android.videoplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollListView extends ListView {
	public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollListView(Context context){
		super(context);
	}

	@Override
	public void onMeasure(int measureWidth, int measureHeight) {
		// A huge AT_MOST size lets every row count toward the height, and the shift keeps the
		// value within MeasureSpec's size bits.
		int highMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(measureWidth, highMeasureSpec);
	}
}
