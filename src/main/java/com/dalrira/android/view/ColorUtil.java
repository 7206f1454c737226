/*
 * Static helpers that blend two ARGB colours channel by channel and scale a colour's alpha.
 */
package com.dalrira.android.view;

import android.graphics.Color;

public class ColorUtil {
    private static int getMiddleValue(int startValue, int targetValue, float fraction) {
        return Math.round(startValue + (targetValue - startValue) * fraction);
    }

    /**
     * Blends each channel linearly and rounds it. Equal colours, or a fraction of exactly 0 or 1,
     * return an endpoint unchanged. Blending alpha 0 and 255 at 0.5 gives 128.
     */
    public static int getMiddleColor(int startValue, int targetValue, float fraction) {
        if (startValue == targetValue) {
            return targetValue;
        } else if (fraction == 0) {
            return startValue;
        } else if (fraction == 1) {
            return targetValue;
        }

        int startA = Color.alpha(startValue);
        int targetA = Color.alpha(targetValue);
        int a = getMiddleValue(startA, targetA, fraction);

        int startR = Color.red(startValue);
        int targetR = Color.red(targetValue);
        int r = getMiddleValue(startR, targetR, fraction);

        int startG = Color.green(startValue);
        int targetG = Color.green(targetValue);
        int g = getMiddleValue(startG, targetG, fraction);

        int startB = Color.blue(startValue);
        int targetB = Color.blue(targetValue);
        int b = getMiddleValue(startB, targetB, fraction);

        return Color.argb(a, r, g, b);
    }

    /**
     * Multiplies alpha by fade and keeps RGB, so alpha 200 with fade 0.5 becomes 100.
     */
    public static int getColor(int color, float fade) {
        return (Math.round(Color.alpha(color) * fade) << 24) | (0x00ffffff & color);
    }
}
