/*
 * A checkable list row that inflates a layout of two text lines, a text-image view and a mark view
 * into itself, and draws a check-mark drawable beside that content. setText splits one string into
 * the two lines at the last separator, and the setLine methods colour the first match of a
 * highlight string. Checking the row adds state_checked to the drawable state in
 * onCreateDrawableState; drawableStateChanged passes that state to both drawables and invalidates.
 * onDraw then widens the padding on the mark's side by the mark width and draws the mark centred
 * vertically on that edge.
 */
package com.dalrira.android.avplayer.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrira.android.videoplayer.R;
import com.dalrira.android.view.ColorSpan;
import com.dalrira.android.view.TextImage;

public class CheckedLayout extends RelativeLayout implements Checkable {

    /**
     * Bit flag tested in onDraw: when set, the mark sits on the right, and when clear, on the
     * left.
     */
    public static final int CHECK_MARK_RIGHT = 0x0001;
    public static final int BACK_GROUND_ACTIVATED = 0x0002;

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    /**
     * The padding as read in the constructor; onDraw always recomputes from these, so the mark
     * width is added once and never piles up across draws.
     */
    private int mOrigPaddingLeft;
    private int mOrigPaddingRight;
    /**
     * Intrinsic width of the mark drawable, read while the drawable is in the checked state; it
     * sets both the extra padding and the mark's bounds.
     */
    private int mCheckMarkWidth;
    private Drawable mActivatedDrawable;
    private Drawable mCheckMarkDrawable;
    private boolean mChecked;
    private int mCheckableAttr = CHECK_MARK_RIGHT;
    private ImageView mMarkView;
    private int mCheckMarkResource;
    private int mHighlightColor;
    private String mText;
    private TextImage mImageView;
    private TextView firstTextView;
    private TextView secondTextView;

    public CheckedLayout(Context context) {
        this(context, null);
    }

    public CheckedLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the item views as children, so the findViewById
        // calls below resolve within this row.
        inflate(context, R.layout.mmvideo_popup_multi_text_item, this);

        mHighlightColor = this.getContext().getResources().getColor(R.color.mmvideo_font_color_M);
        firstTextView = (TextView) findViewById(R.id.textView1);
        secondTextView = (TextView) findViewById(R.id.textView2);
        mImageView = (TextImage) findViewById(R.id.imageView1);
        mMarkView = (ImageView) findViewById(R.id.popup_mark_item);
        // Captured before any onDraw pass changes the padding.
        mOrigPaddingLeft = getPaddingLeft();
        mOrigPaddingRight = getPaddingRight();
        Drawable checkMarkDrawable = context.getResources().getDrawable(R.drawable.mmvideo_common_checkbox);
        if (checkMarkDrawable != null) {
            setCheckMarkDrawable(checkMarkDrawable);
        }
        Drawable activatedDrawable = getResources().getDrawable(R.drawable.mmvideo_checked_background);
        if (activatedDrawable != null) {
            setActivatedDrawable(activatedDrawable);
        }
        setChecked(false);
        // Without this a ViewGroup skips onDraw, and the check mark would never be painted.
        setWillNotDraw(false);
    }

    public void setActivatedDrawable(Drawable d) {
        if (mActivatedDrawable != null) {
            // Detaching the old drawable stops its invalidations and scheduled animation frames
            // from reaching this view.
            mActivatedDrawable.setCallback(null);
            unscheduleDrawable(mActivatedDrawable);
        }
        if (d != null) {
            d.setCallback(this);
            d.setVisible(getVisibility() == VISIBLE, false);
            // The drawable is put in the checked state and then in the row's real state, so it
            // starts out matching the row.
            d.setState(CHECKED_STATE_SET);
            d.setState(getDrawableState());
        }
        mActivatedDrawable = d;
    }

    public TextImage getTextImageView() {
        return mImageView;
    }

    public ImageView getMarkView() {
        return mMarkView;
    }

    public TextView getFirstTextView() {
        return firstTextView;
    }

    public TextView getSecondTextView() {
        return secondTextView;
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

            // Rebuilds the drawable state through onCreateDrawableState, which leads to
            // drawableStateChanged and a redraw.
            refreshDrawableState();
        }
    }

    public void setCheckMarkDrawable(int resid) {
        // A repeated non-zero id returns early, while 0 always clears the mark drawable.
        if ( resid != 0 && resid == mCheckMarkResource) {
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
            mCheckMarkWidth = d.getIntrinsicWidth();
            d.setState(getDrawableState());
        }
        mCheckMarkDrawable = d;
        // The mark width feeds the padding, so a new drawable needs a new layout pass.
        requestLayout();
    }

    /**
     * Only the first match is coloured, because the span comes from indexOf. The text must not be
     * null. An empty highlight matches at 0 and gives a zero-length span that colours nothing.
     */
    public void setFirstLineText(String text, String highlight) {
        SpannableString spanString = new SpannableString(text);
        if (highlight != null && text.contains(highlight)) {
            int start = text.indexOf(highlight);
            int end = start + highlight.length();
            spanString.setSpan(new ColorSpan(mHighlightColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (firstTextView != null) {
            firstTextView.setText(spanString);
        }
    }
    public void setSecondLineText(String text, String highlight) {
        SpannableString spanString = new SpannableString(text);
        if (highlight != null && text.contains(highlight)) {
            int start = text.indexOf(highlight);
            int end = start + highlight.length();
            spanString.setSpan(new ColorSpan(mHighlightColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (secondTextView != null) {
            secondTextView.setText(spanString);
        }
    }

    public String getText() {
        return mText;
    }

    /**
     * Splits at the last separator, which defaults to a tab. "A\tB" gives "A" and "B", and
     * "A\tB\tC" gives "A\tB" and "C". "A\t" ends with the separator, so the whole string, tab
     * included, goes on line one. The same highlight is applied to both lines.
     */
    public void setText(String text, String highlight, String separator) {

        mText = text;
        if (separator == null) {
            separator = "\t"; // default separator
        }
        int length = text.length();
        if (text.contains(separator)) {
            int start = text.lastIndexOf(separator);
            if (start + separator.length() == length) {
                setFirstLineText(text, highlight);
                setSecondLineText("", "");
            } else {
                String first = text.substring(0, start);
                String second = text.substring(start + separator.length());
                setFirstLineText(first, highlight);
                setSecondLineText(second, highlight);
            }
        } else {
            setFirstLineText(text, highlight);
            setSecondLineText("", "");
        }
    }

    /**
     * Only the CHECK_MARK_RIGHT bit is read. For example, BACK_GROUND_ACTIVATED on its own clears
     * that bit and moves the mark to the left.
     */
    public void setCheckedAttribute(int attr) {
        mCheckableAttr = attr;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        final Drawable checkMarkDrawable = mCheckMarkDrawable;
        if (checkMarkDrawable != null) {
            int left = mOrigPaddingLeft;
            int top = getPaddingTop();
            int right = mOrigPaddingRight;
            int bottom = getPaddingBottom();
            if ((mCheckableAttr & CHECK_MARK_RIGHT) == CHECK_MARK_RIGHT) {
                right += mCheckMarkWidth;
            } else {
                left += mCheckMarkWidth;
            }
            // super.setPadding reserves the mark's strip, so the children are laid out clear of
            // it.
            super.setPadding(left, top, right, bottom);
        }

        super.onDraw(canvas);

        if (checkMarkDrawable != null) {
            int height = checkMarkDrawable.getIntrinsicHeight();
            // The mark is centred vertically; a 100px-high row and a 40px-high mark give y = 30
            // and bounds 30..70.
            int y = (getHeight() - height) / 2;

            if ((mCheckableAttr & CHECK_MARK_RIGHT) == CHECK_MARK_RIGHT) {
                checkMarkDrawable.setBounds(getWidth() - mCheckMarkWidth, y, getWidth(), y + height);
            } else {
                checkMarkDrawable.setBounds(0, y, mCheckMarkWidth, y + height);
            }
            checkMarkDrawable.draw(canvas);
        }

    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so that mergeDrawableStates has room for state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        int[] myDrawableState = getDrawableState();
        // Set the state of the drawables to match ours.
        if (mActivatedDrawable != null) {
            mActivatedDrawable.setState(myDrawableState);
        }

        if (mCheckMarkDrawable != null) {
            mCheckMarkDrawable.setState(myDrawableState);
        }

        // The mark is drawn in onDraw rather than by a child view, so a state change has to
        // trigger a redraw itself.
        invalidate();
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        final boolean populated = super.dispatchPopulateAccessibilityEvent(event);
        // The checked flag is set only when no child has already populated the event.
        if (!populated) {
            event.setChecked(mChecked);
        }
        return populated;
    }
}
