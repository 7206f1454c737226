package com.dalrira.android.videoplayer.view;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * One ring of RadarView: a radius that grows and an alpha that fades.
 */
public class MyCircle {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mAlpha;
    private int mRadius;

    public MyCircle() {
        this(255, 0);
    }

    public MyCircle(int alpha, int radius) {
        mAlpha = alpha;
        mRadius = radius;
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
    }

    public int getRadius() {
        return mRadius;
    }

    public void addRadius(int step) {
        mRadius += step;
    }

    public int getAlpha() {
        return mAlpha;
    }

    /**
     * Returns false once the ring has faded out completely.
     */
    public boolean desAlpha(int step) {
        mAlpha = Math.max(0, mAlpha - step);
        return mAlpha > 0;
    }

    public Paint getPaint() {
        mPaint.setAlpha(mAlpha);
        return mPaint;
    }
}
