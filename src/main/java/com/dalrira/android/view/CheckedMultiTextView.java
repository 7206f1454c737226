/*
 * A checkable list row that inflates a two-line text layout into itself and draws a check-mark
 * drawable, plus an optional full-size background drawable, around the inflated children. The
 * constructor reads the layout id and the placement flags from styled attributes, inflates the
 * layout, finds both line TextViews and records the original horizontal padding before any check
 * mark is installed. setText splits one string into the two lines and colours the first keyword
 * match in each with a ColorSpan. The checked flag enters the drawable state through
 * onCreateDrawableState, drawableStateChanged pushes that state into both drawables, and onDraw
 * places them according to mCheckableAttr.
 */
package com.dalrira.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrira.android.videoplayer.R;

public class CheckedMultiTextView extends RelativeLayout implements Checkable {
    /**
     * Check mark drawn beside the children; it gets this view as its callback and follows this
     * view's drawable state.
     */
    private Drawable mCheckMarkDrawable;
    /**
     * Stretched over the whole view and drawn before the check mark, but only when mCheckableAttr
     * contains BACK_GROUND_ACTIVATED.
     */
    private Drawable mActivatedDrawable;
    private boolean mChecked;
    private int mCheckMarkResource;
    /**
     * Intrinsic width of the check mark taken in the checked state; onDraw adds it to the padding
     * on the mark's side.
     */
    private int mCheckMarkWidth;
    /**
     * Bit flags built from CHECK_MARK_RIGHT and BACK_GROUND_ACTIVATED. The default 1 puts the mark
     * on the right with no background, and 3 turns on both.
     */
    private int mCheckableAttr = 1;
    /**
     * One-entry state set that is merged into the drawable state while the view is checked.
     */
    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
    public static final int CHECK_MARK_RIGHT = 1;
    public static final int BACK_GROUND_ACTIVATED = 2;

    /**
     * Full unsplit string last passed to setText, returned as is by getText.
     */
    private String mText;
    private TextView firstTextView;
    private TextView secondTextView;
    /**
     * Padding before onDraw first changes it. onDraw always rebuilds from these values, so
     * repeated draws do not keep widening the padding.
     */
    private int mOrigPaddingLeft;
    private int mOrigPaddingRight;
    /**
     * Gap in pixels between the check mark and the content, read from a dimension resource.
     */
    private int mBasePadding;
    private int mHighlightColor;

    public CheckedMultiTextView(Context context) {
        this(context, null);
    }

    public CheckedMultiTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckedMultiTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
               R.styleable.QKCheckedTextView, defStyle, 0);
        // The layout comes from index 1, falling back to the built-in two-line layout. It needs
        // views with ids first_line_textview and second_line_textview, or the line setters leave
        // the text unset.
        int layoutResID = a.getResourceId(1, R.layout.mmvideo_dialog_two_line_text);
        // Index 0 overrides the placement flags and keeps the field default of 1 when absent.
        mCheckableAttr = a.getInt(0, mCheckableAttr);
        a.recycle();
        // Inflating with this view as root attaches the layout's views as children, so the
        // findViewById calls below can see them.
        inflate(context, layoutResID, this);

        mHighlightColor = getContext().getResources().getColor(R.color.mmvideo_font_color_M);
        firstTextView = (TextView)findViewById(R.id.first_line_textview);
        secondTextView = (TextView)findViewById(R.id.second_line_textview);
        // Read before any check mark exists, so these hold only the padding set in XML.
        mOrigPaddingLeft =  getPaddingLeft();
        mOrigPaddingRight =  getPaddingRight();
        mBasePadding = getContext().getResources().getDimensionPixelSize(
                R.dimen.mmvideo_alert_dialog_list_checkmark_margin_content);


        a = context.obtainStyledAttributes(attrs, com.android.internal.R.styleable.CheckedTextView, defStyle, 0);

        // A check mark given in attributes wins; otherwise the app's checkbox drawable is used.
        final Drawable d = a.getDrawable(1);
        if (d == null) {
            Drawable dra = context.getResources().getDrawable(R.drawable.mmvideo_common_checkbox);
            if(dra != null){
                setCheckMarkDrawable(dra);
            }
        } else {
            setCheckMarkDrawable(d);
        }
        final Drawable ad = a.getDrawable(13);
        if(ad == null){
            Drawable adrawable = context.getResources().getDrawable(R.drawable.mmvideo_checked_background);
            if(adrawable != null){
                setActivatedDrawable(adrawable);
            }
        }else{
            setActivatedDrawable(ad);
        }

        // Initial checked state from index 0, unchecked by default.
        setChecked(a.getBoolean(0, false));
        // ViewGroups skip onDraw by default; clearing the flag is what lets onDraw paint the
        // drawables.
        setWillNotDraw(false);
        a.recycle();
    }

    /**
     * Detaches the old background drawable so it stops invalidating or scheduling on this view,
     * then matches the new one to the current visibility and drawable state. No layout is
     * requested because the bounds are set at draw time.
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

   public void toggle() {
        setChecked(!mChecked);
    }

    @ViewDebug.ExportedProperty
    public boolean isChecked() {
        return mChecked;
    }

    /**
     * A layout is refreshed only on a real change, which runs onCreateDrawableState and
     * drawableStateChanged and ends in a redraw.
     */
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    /**
     * Turns a resource id into a drawable. Repeating the current non-zero id returns early, and 0
     * clears the check mark.
     */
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

    public void setCheckMarkDrawable(Drawable d) {
        if (mCheckMarkDrawable != null) {
            mCheckMarkDrawable.setCallback(null);
            unscheduleDrawable(mCheckMarkDrawable);
        }
        if (d != null) {
            d.setCallback(this);
            d.setVisible(getVisibility() == VISIBLE, false);
            d.setState(CHECKED_STATE_SET);
            // Measured while the checked state is set, then the real current state is restored on
            // the next line.
            mCheckMarkWidth = d.getIntrinsicWidth();
            d.setState(getDrawableState());
        }
        mCheckMarkDrawable = d;
        // The mark's size can change, so layout is redone.
        requestLayout();
    }

    /**
     * Only the first occurrence of keyword is coloured; a null keyword or one that is not found
     * leaves the text plain. For "Blue Sky" with "Sky", start is 5 and end is 8. orig_text must
     * not be null.
     */
    public void setFirstLineText(String orig_text, String keyword) {
        SpannableString numberSpan = new SpannableString(orig_text);
        if(keyword != null && orig_text.contains(keyword)){
            int start = orig_text.indexOf(keyword);
            int end = start + keyword.length();
            numberSpan.setSpan(new ColorSpan(mHighlightColor) ,
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (firstTextView != null) {
            firstTextView.setText(numberSpan);
        }
    }
    /**
     * Same highlighting as the first line, applied to the second TextView.
     */
    public void setSecondLineText(String orig_text, String keyword) {
        SpannableString numberSpan = new SpannableString(orig_text);
        if(keyword != null && orig_text.contains(keyword)){
            int start = orig_text.indexOf(keyword);
            int end = start + keyword.length();
            numberSpan.setSpan(new ColorSpan(mHighlightColor) ,
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (secondTextView != null) {
            secondTextView.setText(numberSpan);
        }
    }

    public String getText() {
        return mText;
    }

    /**
     * Splits text at the last separator, or at a tab when splitSign is null. For "Movie\tHD" index
     * is 5, so the first line gets "Movie" and the second gets "HD". For "Movie\t" position 6
     * equals the length, so the whole string stays on the first line and the second line is
     * cleared. Text with no separator also clears the second line. text must not be null.
     */
    public void setText(String text, String highLight, String splitSign) {
       mText = text;
       String line_split = splitSign == null ? "\t" : splitSign;
       int index = 0;
       int length = text.length();
       if (text.contains(line_split)) {
           index = text.lastIndexOf(line_split);
           int postition = index + 1;
           if (postition == length) {
               setFirstLineText(text, highLight);
               setSecondLineText("", "");
           } else {
               String first_line = text.substring(0, index);
               String second_line = text.substring(postition);
               setFirstLineText(first_line, highLight);
               setSecondLineText(second_line, highLight);
           }
       } else {
           setFirstLineText(text, highLight);
           setSecondLineText("", "");
       }
    }

    /**
     * Replaces both flags at once without relayout or invalidation, so the change appears on the
     * next draw.
     */
    public void setCheckedAttribute(int flag) {
        mCheckableAttr = flag;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is painted first, so the children and the mark sit on top of it.
        if (((mCheckableAttr & BACK_GROUND_ACTIVATED) == BACK_GROUND_ACTIVATED)
                && (mActivatedDrawable != null)) {
            mActivatedDrawable.setBounds(0,0, getWidth(), getHeight());
            mActivatedDrawable.draw(canvas);
        }

        Drawable checkMarkDrawable = mCheckMarkDrawable;
        if (checkMarkDrawable != null) {
            // The mark's side gets the original padding plus the mark width and the gap. A 40px
            // mark, a 12px gap and 16px of original right padding give a right padding of 68.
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
            final int drawableHeight = checkMarkDrawable.getIntrinsicHeight();
            // the check mark is always centered vertically
            final int y = (getHeight() - drawableHeight) / 2;

            // On the right the mark ends at the original right padding. With width 300, padding 16
            // and a 40px mark it spans 244 to 284. On the left it starts at the original left
            // padding.
            if((mCheckableAttr & CHECK_MARK_RIGHT) == CHECK_MARK_RIGHT){
                int paddingRight = mOrigPaddingRight;
                int width = getWidth();
                checkMarkDrawable.setBounds(width - paddingRight - mCheckMarkWidth,
                         y, width - paddingRight,
                         y + drawableHeight);
            } else {
                checkMarkDrawable.setBounds(mOrigPaddingLeft, y 
                        , mCheckMarkWidth + mOrigPaddingLeft, y + drawableHeight);
            }

            checkMarkDrawable.draw(canvas);
        } else {
            // With no check mark the padding is left as it is.
            super.onDraw(canvas);
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so the checked state can be merged without overflowing the
        // array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Both drawables receive the merged state, so their state-list images follow pressed and
        // checked, and then the view redraws.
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
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // The checked flag is added only when no child or handler has already populated the event.
        boolean populated = super.dispatchPopulateAccessibilityEvent(event);
        if (!populated) {
            event.setChecked(mChecked);
        }
        return populated;
    }
}
