/*
 * A ListView whose measure pass ignores the parent's height limit, so it reports the combined
 * height of all its rows.
 */
package com.dalrira.android.videoplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView{
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onMeasure(int measureWidth, int measureHeight) {
		super.onMeasure(measureWidth, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
