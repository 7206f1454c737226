/*
 * A TextView that, when its last laid-out line comes out ellipsized after measuring, switches to
 * at most two lines with a fixed font size read from a dimension resource. It then measures again
 * so the new size and line limit are used.
 */
package com.dalrira.android.avplayer.dialog;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.dalrira.android.videoplayer.R;

public class DialogTitle extends TextView {

    /**
     * Reused on every re-measure so that onMeasure does not allocate.
     */
    private TypedValue outValue = new TypedValue();
    public DialogTitle(Context context) {
        super(context);
    }
    public DialogTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final Layout layout = getLayout();
        if (layout != null) {
            final int lineCount = layout.getLineCount();
            if (lineCount > 0) {
                final int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
                if (ellipsisCount > 0) {
                    setSingleLine(false);
                    setMaxLines(2);

                    final TypedValue outValue = this.outValue;
                    this.getContext().getResources().getValue(R.dimen.mmvideo_BASIC_FONT_SIZE_FIXED_C, outValue, true);
                    // The low four bits of the complex value are its unit, and complexToFloat
                    // gives the amount, which is truncated to an integer; e.g. 15.5 becomes 15.
                    setTextSize(outValue.data >> 0 & 0xf, (int)TypedValue.complexToFloat(outValue.data));

                    // measure again with the new text size
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
    }
}
