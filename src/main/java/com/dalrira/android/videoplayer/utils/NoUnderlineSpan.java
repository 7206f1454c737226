/*
 * Keeps the UnderlineSpan type but turns underlining off on the paint, so text drawn with this
 * span shows no underline.
 */
package com.dalrira.android.videoplayer.utils;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class NoUnderlineSpan extends UnderlineSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
