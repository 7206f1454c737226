/*
 * An ImageButton built from layout attributes whose setVisibility override passes the value
 * unchanged to ImageButton.
 */
package com.dalrira.android.videoplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ScreenLockButton extends ImageButton {
	public ScreenLockButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setVisibility(int v) {
		super.setVisibility(v);
	}
}
