package com.dalrira.android.videoplayer.view.animator.widget.menuview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.dalrira.android.videoplayer.R;

/**
 * Menu row that spreads a ripple from the touch point over its children. A tap calls
 * OnPressListener.OnPress(), a long press OnLongPressListener.OnLongPress().
 */
public class RippleView extends RelativeLayout {
    private final Paint mRipplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestureDetector;
    private OnPressListener mOnPressListener;
    private OnLongPressListener mOnLongPressListener;
    private boolean mRippleDisabled;
    private float mRippleX, mRippleY, mRippleRadius;
    private int mRippleAlpha;

    public interface OnPressListener {
        void OnPress();
    }

    public interface OnLongPressListener {
        void OnLongPress();
    }

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRipplePaint.setColor(getResources().getColor(R.color.mripple_color));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                startRipple(e.getX(), e.getY());
                if (mOnPressListener != null) {
                    mOnPressListener.OnPress();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                startRipple(e.getX(), e.getY());
                if (mOnLongPressListener != null) {
                    mOnLongPressListener.OnLongPress();
                }
            }
        });
    }

    /**
     * Height of the row measured without constraints, so it is known before the first layout.
     */
    public int getChildHeight() {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredHeight();
    }

    public void setOnPressListener(OnPressListener onPressListener) {
        mOnPressListener = onPressListener;
    }

    public void setOnLongPressListener(OnLongPressListener onLongPressListener) {
        mOnLongPressListener = onLongPressListener;
    }

    public void disableRipple(boolean disable) {
        mRippleDisabled = disable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void startRipple(float x, float y) {
        if (mRippleDisabled) {
            return;
        }
        mRippleX = x;
        mRippleY = y;
        final float maxRadius = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                mRippleRadius = maxRadius * fraction;
                mRippleAlpha = (int) (255 * (1f - fraction));
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mRippleAlpha > 0) {
            int color = mRipplePaint.getColor();
            mRipplePaint.setAlpha(Color.alpha(color) * mRippleAlpha / 255);
            canvas.drawCircle(mRippleX, mRippleY, mRippleRadius, mRipplePaint);
            mRipplePaint.setColor(color);
        }
    }
}
