/*
 * A CheckBox whose constructors all replace its background and button images with the app's
 * checkbox drawables, so these override any background or button given in XML.
 */
package com.dalrira.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.dalrira.android.videoplayer.R;

public class CompositedCheckBox extends CheckBox {
    public CompositedCheckBox(Context context) {
        super(context);
        internalInit();
    }

    public CompositedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        internalInit();
    }

    public CompositedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        internalInit();
    }

    /**
     * Does nothing; the constructors have already applied the styling.
     */
    public void initialize() {

    }

    private void internalInit() {
        setBackgroundResource(R.drawable.mmvideo_common_checkbox_background);
        setButtonDrawable(R.drawable.mmvideo_common_checkbox);
    }
}
