/*
 * Draws a small two-layer icon, a dot bitmap and a line bitmap stacked in one centred square, and
 * animates it between a closed and an open look. startAction() is the entry point: it debounces
 * taps and picks start() or end() from isOpen. Each animator frame writes angle, lineAngle,
 * lineScale and the two paint alphas, then calls invalidate(). onDraw() reads those fields to
 * rotate and scale each layer about the square's centre. The animator end and cancel callbacks set
 * isOpen, so the next toggle depends on where the last animation finished.
 */
package com.dalrira.android.videoplayer.view.animator.widget.menuview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.utils.AndroidUtil;

public class MenuView extends View {
    private Bitmap mPointBitmap;
    private Bitmap mLineBitmap;
    private Paint mPointPaint;
    private Paint mLinePaint;
    /**
     * These are field initializers, which run after the View constructor, so getResources() inside
     * dpToPx() is already usable here.
     */
    private int backgroudWidth = dpToPx(48);
    private int imageWidth = dpToPx(24);
    private Rect mViewRect;
    float angle;
    /**
     * lineScale starts at 0, so the line layer is drawn at zero size until the first open
     * animation runs.
     */
    float lineAngle,lineScale;
    final int duration = 200;
    final float lineMaxScale = 0.8f;

    Matrix matrix = new Matrix();

    boolean isOpen = false;
    boolean isClose = true;
    boolean isRunning = false;
    /**
     * Set at construction, so startAction() ignores calls made in the first duration ms after the
     * view is created.
     */
    private double lastStartTime = System.currentTimeMillis();

    public MenuView(Context context) {
        super(context);
        init();
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPointBitmap = AndroidUtil.getBitmapFromVectorDrawable(getContext(), R.drawable.svg_mmvideo_point_bitmap);
        mLineBitmap = AndroidUtil.getBitmapFromVectorDrawable(getContext(), R.drawable.mmvideo_line_bitmap);

        mPointPaint  = new Paint();
        mPointPaint.setColor(Color.WHITE);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setAntiAlias(true);

        mLinePaint  = new Paint();
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setAntiAlias(true);
        // Insets the icon square so it is centred in the larger area; at density 2, 48dp is 96px
        // and 24dp is 48px, so the inset is 24 and the rect is (24, 24, 72, 72).
        int contactWidth = (backgroudWidth - imageWidth) / 2;
        mViewRect = new Rect(contactWidth, contactWidth, imageWidth + contactWidth, imageWidth + contactWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The line layer is drawn after the dots, so it sits on top of them.
        drawThreePoint(canvas);
        drawAngleLine(canvas);
        super.onDraw(canvas);
    }

    public void drawAngleLine(Canvas canvas) {
        // save() and restore() keep this rotation and scale from carrying over to anything drawn
        // later on the same canvas.
        canvas.save();
        canvas.rotate(lineAngle, mViewRect.centerX(), mViewRect.centerY());
        canvas.scale(lineScale,lineScale,mViewRect.centerX(), mViewRect.centerY());
        // A null source rect draws the whole bitmap stretched into mViewRect.
        canvas.drawBitmap(mLineBitmap, null, mViewRect, mLinePaint);
        canvas.restore();
    }

    public void drawThreePoint(Canvas canvas) {
        canvas.save();
        canvas.rotate(angle, mViewRect.centerX(), mViewRect.centerY());
        canvas.drawBitmap(mPointBitmap, null, mViewRect, mPointPaint);
        canvas.restore();
    }

    public int dpToPx(float dp) {
        float scalar = getResources().getDisplayMetrics().density;
        // The cast truncates, so 25dp at density 1.5 (37.5) gives 37.
        return (int) (dp * scalar);
    }

    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }

    public void startAction(){
        // Drops the call while an animation runs or within duration ms of the last accepted call,
        // which filters out double taps.
        if(System.currentTimeMillis() - lastStartTime < duration || isRunning) {
            return;
        }
        lastStartTime = System.currentTimeMillis();
        if (isOpen) {
            end();
        } else {
            start();
        }
    }

    public void start() {
        isRunning = true;
       // Only getAnimatedFraction() is read below, so the 1 to 100 value range has no effect; the
       // fraction goes from 0 to 1 over duration ms.
       ValueAnimator animator=ObjectAnimator.ofFloat(1f,100f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = valueAnimator.getAnimatedFraction();

                // Cross-fades the layers: at fraction 0.5 the alpha is 127.5, so both the dots and
                // the line get 127, the line is scaled to 0.4 and the dots are turned 45 degrees.
                float alpha = 255f*value;
                mPointPaint.setAlpha((int)(255 - alpha));
                mLinePaint.setAlpha((int)alpha);
                lineScale = lineMaxScale * value;
                lineAngle = value;
                angle = 90 * value;
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Cancel is handled like completion, so isRunning is cleared and the next
                // startAction() calls end().
                isOpen = true;
                isRunning = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                isOpen = true;
                isRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();

    }

    public void end() {
        isRunning = true;
        // The closing animation only runs from the open state.
        if (isOpen) {
            ValueAnimator animator=ObjectAnimator.ofFloat(1f,100f);
            animator.setDuration(duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = valueAnimator.getAnimatedFraction();

                    // Reverses the fade: the dots go from alpha 0 to 255, the line goes from 255
                    // to 0 and from scale 0.8 down to 0, and the dots turn from 0 to 180 degrees.
                    float alpha = 255f*value;
                    mPointPaint.setAlpha((int)alpha);
                    mLinePaint.setAlpha((int)(255 - alpha));
                    lineScale = lineMaxScale - lineMaxScale * value;
                    lineAngle = value ;
                    angle = 180 * value;
                    invalidate();
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Clearing isOpen makes the next startAction() call start() again.
                    isOpen = false;
                    isRunning = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    isOpen = false;
                    isRunning = false;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.start();
        }
    }
}
