/*
 * A RelativeLayout that adds no behaviour: each constructor forwards its arguments unchanged to
 * the matching RelativeLayout constructor.
 */
package com.norrinix.loader.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AdIconView extends RelativeLayout {
    public AdIconView(Context context) {
        super(context);
    }

    public AdIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * RelativeLayout has this four-argument constructor only from API 21, so callers on older
     * devices must avoid it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
