/*
 * A ScrollView that takes touch events away from its children only when the normal ScrollView
 * check and a gesture check both agree, and the gesture check requires a mostly vertical drag.
 */
package com.dalrira.android.videoplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.dalrira.android.videoplayer.app.QKApplication;

public class MyScrollView extends ScrollView {
	
	private GestureDetector mGestureDetector;
	
	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The detector is built on the application context from QKApplication, not on the context
		// passed to this view.
		mGestureDetector = new GestureDetector(QKApplication.getAppContext(),new YScrollDetector());
	}
	
	@Override  
    public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
	}

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override  
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Equal horizontal and vertical distances count as vertical, so an exact diagonal drag
			// passes the check.
			return Math.abs(distanceY) >= Math.abs(distanceX);
		}
	}
}
