package com.dalrira.android.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.widget.CheckBox;

/**
 * CheckBox whose button drawable, wrapped in a CheckDrawable, pops in when the check state
 * changes; rows that bind recycled views switch that animation off.
 */
public class QkCheckBox extends CheckBox {
    private CheckDrawable mCheckDrawable;

    public QkCheckBox(Context context) {
        this(context, null);
    }

    public QkCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public QkCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Also reached from CompoundButton's constructor for the button given in XML or style, so
     * every button drawable ends up wrapped.
     */
    @Override
    public void setButtonDrawable(Drawable drawable) {
        mCheckDrawable = drawable == null || drawable instanceof CheckDrawable
                ? (CheckDrawable) drawable : new CheckDrawable(drawable);
        super.setButtonDrawable(mCheckDrawable);
    }

    @Override
    public CheckDrawable getButtonDrawable() {
        return mCheckDrawable;
    }

    public static class CheckDrawable extends LayerDrawable {
        private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
        private boolean mAnimEnable = true;
        private Boolean mChecked;
        private float mScale = 1f;

        CheckDrawable(Drawable button) {
            super(new Drawable[]{button});
        }

        public void setAnimEnable(boolean enable) {
            mAnimEnable = enable;
        }

        @Override
        protected boolean onStateChange(int[] state) {
            boolean changed = super.onStateChange(state);
            boolean checked = StateSet.stateSetMatches(CHECKED_STATE_SET, state);
            if (!mAnimEnable) {
                jumpToCurrentState();
            } else if (mChecked != null && mChecked != checked) {
                ValueAnimator animator = ValueAnimator.ofFloat(0.6f, 1f);
                animator.setDuration(150);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mScale = (float) animation.getAnimatedValue();
                        invalidateSelf();
                    }
                });
                animator.start();
            }
            mChecked = checked;
            return changed;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            canvas.save();
            canvas.scale(mScale, mScale, bounds.exactCenterX(), bounds.exactCenterY());
            super.draw(canvas);
            canvas.restore();
        }
    }
}
