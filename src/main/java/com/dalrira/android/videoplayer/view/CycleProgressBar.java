package com.dalrira.android.videoplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring showing a progress of 0..100 clockwise from the top, with an icon in its centre.
 */
public class CycleProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private Drawable mCenterDrawable;
    private int mCenterDrawableId;
    private int mProgress;

    public CycleProgressBar(Context context) {
        this(context, null);
    }

    public CycleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CycleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setCenterDawable(int drawableId) {
        if (drawableId != mCenterDrawableId) {
            mCenterDrawableId = drawableId;
            mCenterDrawable = getResources().getDrawable(drawableId);
            invalidate();
        }
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = Math.min(getWidth(), getHeight());
        float stroke = size / 12f;
        float left = (getWidth() - size) / 2f + stroke / 2;
        float top = (getHeight() - size) / 2f + stroke / 2;
        mOval.set(left, top, left + size - stroke, top + size - stroke);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(0x4DFFFFFF);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mPaint);
        if (mCenterDrawable != null) {
            int w = mCenterDrawable.getIntrinsicWidth() > 0 ? mCenterDrawable.getIntrinsicWidth() : size / 2;
            int h = mCenterDrawable.getIntrinsicHeight() > 0 ? mCenterDrawable.getIntrinsicHeight() : size / 2;
            int x = (getWidth() - w) / 2;
            int y = (getHeight() - h) / 2;
            mCenterDrawable.setBounds(x, y, x + w, y + h);
            mCenterDrawable.draw(canvas);
        }
    }
}
