/*
 * A TextView that implements Checkable and draws a check mark on its left or right, with an
 * optional background drawable behind the text, as chosen by the mCheckableAttr flags. The
 * constructor reads the flags, records the original horizontal padding, installs the check-mark
 * and background drawables from attributes or app defaults, and sets the initial checked state.
 * onMeasure widens the measured width to make room for the mark, and onDraw shifts the padding by
 * the mark width and places the mark by vertical gravity. The checked flag flows through
 * onCreateDrawableState and drawableStateChanged into both drawables and is reported to
 * accessibility.
 */
package com.dalrira.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewDebug;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Checkable;
import android.widget.TextView;

import com.dalrira.android.videoplayer.R;

public class CheckedTextView extends TextView implements Checkable {
    private Drawable mCheckMarkDrawable;
    private Drawable mActivatedDrawable;
    /**
     * Gap in pixels between the check mark and the text.
     */
    private int mBasePadding;
    /**
     * Horizontal padding from XML, taken before any mark is installed; onMeasure and onDraw build
     * from these values.
     */
    private int mOrigPaddingLeft;
    private int mOrigPaddingRight;
    /**
     * Intrinsic width of the current mark, or 0 when none is set.
     */
    private int mCheckMarkWidth;
    /**
     * Bit flags: CHECK_MARK_RIGHT puts the mark on the right, and BACK_GROUND_ACTIVATED draws the
     * background drawable. The default 1 sets only the first.
     */
    private int mCheckableAttr = 1;
    private boolean mChecked;
    private int mCheckMarkResource;
    private boolean mNeedRequestlayout;
    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
    public static final int CHECK_MARK_RIGHT = 1;
    public static final int BACK_GROUND_ACTIVATED = 2;

    public CheckedTextView(Context context) {
        this(context, null);
    }

    public CheckedTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckedTextView(final Context context, final AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.QKCheckedTextView, defStyle, 0);
        // Only index 0 is read here, and it keeps the default 1 when absent.
        mCheckableAttr = a.getInt(0, mCheckableAttr);
        a.recycle();

        a = context.obtainStyledAttributes(attrs, com.android.internal.R.styleable.CheckedTextView,
                defStyle, 0);
        // Captured before setCheckMarkDrawable runs, so the mark's room is never counted in.
        mOrigPaddingLeft = getPaddingLeft();
        mOrigPaddingRight = getPaddingRight();
        mBasePadding = getContext().getResources().getDimensionPixelSize(
                R.dimen.mmvideo_alert_dialog_list_checkmark_margin_content);
        // Falls back to the app's checkbox drawable when the attribute gives none.
        final Drawable d = a
                .getDrawable(1);
        if (d == null) {
            Drawable dra = context.getResources().getDrawable(R.drawable.mmvideo_common_checkbox);
            if (dra != null) {
                setCheckMarkDrawable(dra);
            }
        } else {
            setCheckMarkDrawable(d);
        }

        setChecked(a.getBoolean(0, false));
        a.recycle();

        // The background comes from index 13 of the View styleable, with the app's checked
        // background as fallback.
        a = context.obtainStyledAttributes(attrs, com.android.internal.R.styleable.View, defStyle, 0);
        Drawable adrawable = a.getDrawable(13);
        if(adrawable == null){
            Drawable ad = getResources().getDrawable(R.drawable.mmvideo_checked_background);
            if(ad != null){
                setActivatedDrawable(ad);
            }
        }else{
            setActivatedDrawable(adrawable);
        }
        a.recycle();
    }

    public void setCheckedAttribute(int flag){
        mCheckableAttr = flag;
    }

    public void toggle() {
        setChecked(!mChecked);
    }

    @ViewDebug.ExportedProperty
    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    public void setCheckMarkDrawable(int resid) {
        if (resid != 0 && resid == mCheckMarkResource) {
            return;
        }

        mCheckMarkResource = resid;

        Drawable d = null;
        if (mCheckMarkResource != 0) {
            d = getResources().getDrawable(mCheckMarkResource);
        }
        setCheckMarkDrawable(d);
    }

    /**
     * Besides swapping callbacks, it raises the minimum height to the mark's height so the view is
     * at least as tall as the mark. Clearing the mark resets the width to 0, so measuring and
     * drawing add no room for it.
     */
    public void setCheckMarkDrawable(Drawable d) {
        if (mCheckMarkDrawable != null) {
            mCheckMarkDrawable.setCallback(null);
            unscheduleDrawable(mCheckMarkDrawable);
        }
        mNeedRequestlayout = (d != mCheckMarkDrawable);
        if (d != null) {
            d.setCallback(this);
            d.setVisible(getVisibility() == VISIBLE, false);
            d.setState(CHECKED_STATE_SET);
            setMinHeight(d.getIntrinsicHeight());
            mCheckMarkWidth = d.getIntrinsicWidth();
            d.setState(getDrawableState());
        } else {
            mCheckMarkWidth = 0;
        }

        mCheckMarkDrawable = d;

        // The override of resolvePadding also requests a layout, so measurement picks up the new
        // mark width.
        resolvePadding();
    }

    /**
     * Same callback swap as for the check mark, without a layout request, because the bounds are
     * set at draw time.
     */
    public void setActivatedDrawable(Drawable dr) {
        if (mActivatedDrawable != null) {
            mActivatedDrawable.setCallback(null);
            unscheduleDrawable(mActivatedDrawable);
        }
        if (dr != null) {
            dr.setCallback(this);
            dr.setVisible(getVisibility() == VISIBLE, false);
            dr.setState(CHECKED_STATE_SET);
            dr.setState(getDrawableState());
        }
        mActivatedDrawable = dr;
    }

    public Drawable getCheckMarkDrawable() {
        return mCheckMarkDrawable;
    }

    public int getCheckMarkDrawableWidth() {
        return mCheckMarkWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // TextView measures first, and only the width is adjusted afterwards.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int textWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An exact width is kept; when the mark is on the right, only the right padding field is
        // raised to include the mark and the gap.
        if (widthMode == MeasureSpec.EXACTLY) {
            mPaddingRight = (mCheckableAttr & CHECK_MARK_RIGHT) == CHECK_MARK_RIGHT
                    ? mOrigPaddingRight + mCheckMarkWidth + mBasePadding
                    : mOrigPaddingRight;
            return;
        }
        final int widthSize = getMeasuredWidthAndState();
        final int heightSize = getMeasuredHeightAndState();
        // widen the text by the room the check mark needs
        int desire = widthSize + mCheckMarkWidth + mBasePadding;
        // Past an AT_MOST limit the width is held at the limit.
        if (widthMode == MeasureSpec.AT_MOST && textWidth < desire) {
            // Under an AT_MOST limit of 240 against 252, textWidth stays 240, and a right-side
            // mark is moved into the right padding instead.
            mPaddingRight = (mCheckableAttr & CHECK_MARK_RIGHT) == CHECK_MARK_RIGHT
                    ? mOrigPaddingRight + mCheckMarkWidth + mBasePadding
                    : mOrigPaddingRight;
        } else {
            // UNSPECIFIED, or AT_MOST with room to spare, takes the full desired width.
            textWidth = desire;
        }

        // The height stays as TextView measured it, already at least the mark's height through
        // setMinHeight.
        setMeasuredDimension(textWidth, heightSize);
    }

    @Override
    public void resolvePadding() {
        // A layout is requested every time padding is resolved, including from
        // setCheckMarkDrawable.
        super.resolvePadding();
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background fills the whole view and is drawn under the text.
        if (((mCheckableAttr & BACK_GROUND_ACTIVATED) == BACK_GROUND_ACTIVATED)
                && (mActivatedDrawable != null)) {
            mActivatedDrawable.setBounds(0,0, getWidth(), getHeight());
            mActivatedDrawable.draw(canvas);
        }

        final Drawable checkMarkDrawable = mCheckMarkDrawable;
        if (checkMarkDrawable != null) {
            // The mark follows the text's vertical gravity: centred, at the bottom, or at the top
            // for any other value.
            final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            final int height = checkMarkDrawable.getIntrinsicHeight();

            int left = mOrigPaddingLeft;
            int top = getPaddingTop();
            int right = mOrigPaddingRight;
            int bottom = getPaddingBottom();
            if((mCheckableAttr & CHECK_MARK_RIGHT) == CHECK_MARK_RIGHT){
                right = right + mCheckMarkWidth + mBasePadding;
            }else{
                left = left + mCheckMarkWidth + mBasePadding;
            }
            super.setPadding(left, top, right, bottom);
            super.onDraw(canvas);

            // y stays 0 for top or unset gravity. With height 100 and a 40px mark, centre gives 30
            // and bottom gives 60.
            int y = 0;

            switch (verticalGravity) {
            case Gravity.CENTER_VERTICAL:
                y = (getHeight() - height) / 2;
                break;

            case Gravity.BOTTOM:
                y = getHeight() - height;
                break;
            }

            int width = getWidth();
            // A right-side mark ends at the original right padding; a left-side mark starts at the
            // original left padding.
            if((mCheckableAttr & CHECK_MARK_RIGHT) == CHECK_MARK_RIGHT){
                checkMarkDrawable.setBounds(width - mOrigPaddingRight - mCheckMarkWidth, y, 
                        width - mOrigPaddingRight, y + height);
            } else {
                checkMarkDrawable.setBounds(mOrigPaddingLeft, y, 
                        mOrigPaddingLeft + mCheckMarkWidth, y + height);
            }
            checkMarkDrawable.draw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // The extra slot holds the checked state that is merged in while checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        // Both drawables get the merged state, and then the view redraws.
        super.drawableStateChanged();

        int[] myDrawableState = getDrawableState();

        if (mActivatedDrawable != null) {
            mActivatedDrawable.setState(myDrawableState);
        }
        if (mCheckMarkDrawable != null) {
            mCheckMarkDrawable.setState(myDrawableState);
        }

        invalidate();
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // The checked flag is set on every event this view initialises.
        event.setChecked(mChecked);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setChecked(mChecked);
    }
}
