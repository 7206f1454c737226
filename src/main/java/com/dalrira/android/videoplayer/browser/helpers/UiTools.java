package com.dalrira.android.videoplayer.browser.helpers;

import android.graphics.Color;

public class UiTools {
    /** Row backgrounds with and without focus. */
    public static final int ITEM_FOCUS_ON = 0x33000000;
    public static final int ITEM_FOCUS_OFF = Color.TRANSPARENT;
}
