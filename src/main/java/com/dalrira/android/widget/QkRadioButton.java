package com.dalrira.android.widget;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.widget.CompoundButtonCompat;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * RadioButton whose checked look can be replaced by a drawable of the app.
 */
public class QkRadioButton extends RadioButton {

    public QkRadioButton(Context context) {
        super(context);
    }

    public QkRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QkRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The drawable is shown while checked; the button drawable set so far stays for the other
     * states.
     */
    public void setSelectedDrawable(int drawableId) {
        StateListDrawable button = new StateListDrawable();
        button.addState(new int[]{android.R.attr.state_checked}, getResources().getDrawable(drawableId));
        button.addState(new int[0], CompoundButtonCompat.getButtonDrawable(this));
        setButtonDrawable(button);
    }
}
