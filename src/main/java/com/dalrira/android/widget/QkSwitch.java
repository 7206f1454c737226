package com.dalrira.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class QkSwitch extends Switch {

    public QkSwitch(Context context) {
        super(context);
    }

    public QkSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QkSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the state with the thumb already at its end position, without the sliding animation.
     */
    public void setCheckedImmediately(boolean checked) {
        setChecked(checked);
        jumpDrawablesToCurrentState();
    }
}
