/*
 * A clickable span that paints the text it covers in one fixed colour without the link underline;
 * its click does nothing.
 */
package com.dalrira.android.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ColorSpan extends ClickableSpan {
    private int mColor;

    public ColorSpan(int color){
        mColor = color;
    }

    public void onClick(View widget) {}

    public void updateDrawState(TextPaint ds) {
        ds.setColor(mColor);
    }
}
