/*
 * A dialog built from an inflated layout that holds a message TextView, a container for a
 * caller-supplied view, and up to three buttons. Message, icon, text style, custom view and button
 * settings are kept in fields so they can be given before creation; onCreate applies them, and
 * setters that find the message view already inflated also update it at once. A DialogListener
 * turns button clicks into onFirst/Second/ThirdButtonClick calls and can supply button titles as
 * string resource ids. An inner timer shows or dismisses the dialog after a delay, and each delay
 * method cancels any pending timer before it starts a new one.
 */
package com.dalrira.android.avplayer.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrira.android.utils.LogUtil;
import com.dalrira.android.videoplayer.R;

public class CommonDialog extends AlertDialog {
    private TextView mMessageView;
    private Context mContext;
    private ViewGroup mCustom;
    /**
     * Message text; it takes precedence over mMessageId in onCreate, and each setMessage overload
     * clears the other field so only one source is active.
     */
    private CharSequence mMessages;
    private int mMessageId;
    private CharSequence mButtonPositiveText;
    private android.content.DialogInterface.OnClickListener mPositiveButtonListener;
    private CharSequence mButtonNegativeText;
    private android.content.DialogInterface.OnClickListener mNegativeButtonListener;
    private CharSequence mButtonNeutralText;
    private android.content.DialogInterface.OnClickListener mNeutralButtonListener;
    /**
     * Icon drawn left of the message; a Drawable here wins over mMessageIconId, and each
     * setMessageIcon overload clears the other field.
     */
    private Drawable mMessageIconDrawable;
    private int mMessageIconId;
    /**
     * Caller's view, placed into mCustom by onCreate; it stays null unless setAddView is called.
     */
    private View mView;
    private View mParentView;
    private DialogTimer mDialogTimer;
    /**
     * Zero means unset: onCreate applies the size only when above zero and the color only when
     * nonzero, so a color value of 0 can take effect only through setMessageColor after creation.
     */
    private float mMessageTextSize;
    private int mMessageTextColor;
    /**
     * Nothing in this class assigns another value, so setDialogListener always takes its
     * customized-title branch.
     */
    private int mButtonType = BUTTON_TYPE_CUSTOMIZED;

    public static final int BUTTON_TYPE_YES_NO = 1;
    public static final int BUTTON_TYPE_YES_NO_CANCEL = 2;
    public static final int BUTTON_TYPE_OK = 3;
    public static final int BUTTON_TYPE_OK_CANCEL = 4;
    public static final int BUTTON_TYPE_ABORT_RETRY_IGNORE = 5;
    public static final int BUTTON_TYPE_RETRY_CANCEL = 6;
    public static final int BUTTON_TYPE_CUSTOMIZED = 7;
    public static final int BUTTON_TYPE_NO_BUTTON = 8;

    /**
     * Layout size for mView; only the seven-argument setAddView changes these, and the
     * one-argument form leaves earlier values in place.
     */
    private int mViewWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int mViewHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    /**
     * Base class with empty or default methods, meant to be overridden in part; setDialogListener
     * reads the button count and title ids from it and wires the three click callbacks to it.
     */
    public static class DialogListener {

        public void onAutoDismiss() {
        }

        public void onBackClick() {
        }

        public int setCancelBtnIndex() {
            return -1;
        }

        /**
         * Number of buttons to title; zero or less leaves every button text unchanged.
         */
        public int setButtonCount() {
            return 0;
        }

        /**
         * String resource ids for the positive, negative and neutral buttons, in that order; an id
         * of zero or less skips that button.
         */
        public int[] setButtonsTitleByResid() {
            return null;
        }

        /**
         * Receives the positive button view, fetched with getButton at click time; the second and
         * third callbacks map to the negative and neutral buttons.
         */
        public void onFirstButtonClick(View v) {
        }

        public void onSecondButtonClick(View v) {
        }

        public void onThirdButtonClick(View v) {
        }

    }

    /**
     * Handler that posts itself as the Runnable; it uses the no-argument Handler constructor, so
     * it binds to the Looper of the thread that first calls a delay method, and that thread must
     * have one.
     */
    public class DialogTimer extends Handler implements Runnable {

        public static final int ACTION_SHOW = 1;
        public static final int ACTION_HIDE = 2;
        /**
         * Single slot: a later startTimer overwrites the action of an earlier one.
         */
        private int mAction;
        private boolean mTimerPending = false;

        /**
         * The action is stored before posting so run reads it; this method does not cancel an
         * earlier post, so callers remove any pending one first.
         */
        public void startTimer(long time, int action) {
            mAction = action;
            postDelayed(this, time);
            mTimerPending = true;
        }

        public boolean isPending() {
            return mTimerPending;
        }

        /**
         * Cancels the queued run only when one is flagged pending, and reports whether it did.
         */
        public boolean removeTimer() {
            if (mTimerPending) {
                mTimerPending = false;
                this.removeCallbacks(this);
                return true;
            }
            return false;
        }

        @Override
        public void run() {
            switch (mAction) {
                case ACTION_SHOW:
                    CommonDialog.this.show();
                    break;
                case ACTION_HIDE:
                    CommonDialog.this.dismiss();
                    break;
            }
            // Cleared after the action whatever mAction held, so an unknown action still ends the
            // pending state.
            mTimerPending = false;

        }

    }

    /**
     * Padding for mCustom, applied in onCreate only when mViewSpacingSpecified is true.
     */
    private int mViewSpacingLeft;
    private int mViewSpacingTop;
    private int mViewSpacingRight;
    private int mViewSpacingBottom;
    private boolean mViewSpacingSpecified = false;

    private DialogListener mDialogListener;

    public CommonDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Inflates a fresh layout on each call and copies every stored setting into it; settings given
     * afterwards reach it only through setters that check mMessageView.
     */
    protected void onCreate(Bundle savedInstanceState) {
        mParentView = LayoutInflater.from(mContext).inflate(
                R.layout.mmvideo_common_dialog_3_buttons, null);
        mMessageView = (TextView) mParentView.findViewById(R.id.commondialog_message);
        mCustom = (ViewGroup) mParentView.findViewById(R.id.commondialog_custom);
        if (mMessageTextSize > 0) {
            mMessageView.setTextSize(mMessageTextSize);
        }

        if (mMessageTextColor != 0) {
            mMessageView.setTextColor(mMessageTextColor);
        }

        // Text wins over the resource id, and the view is hidden only when text, id and both icon
        // fields are all empty; e.g. text null, id 0 and icon id 5 skip every branch here, and the
        // icon block below makes the view visible.
        if (mMessages != null) {
            mMessageView.setVisibility(View.VISIBLE);
            mMessageView.setText(mMessages);
        } else if (mMessageId > 0) {
            mMessageView.setVisibility(View.VISIBLE);
            mMessageView.setText(mMessageId);
        } else if ((mMessageIconDrawable == null) && (mMessageIconId <= 0)) {
            mMessageView.setVisibility(View.GONE);
        }

        // The icon forces the view visible even when there is no message.
        if (mMessageIconDrawable != null) {
            mMessageView.setVisibility(View.VISIBLE);
            mMessageView.setCompoundDrawablesWithIntrinsicBounds(mMessageIconDrawable, null, null,
                    null);
        } else if (mMessageIconId > 0) {
            mMessageView.setVisibility(View.VISIBLE);
            mMessageView.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources()
                    .getDrawable(mMessageIconId), null, null, null);
        }

        if (mView != null) {
            // Clears the container so the custom view becomes its only child, added with the
            // stored size.
            mCustom.removeAllViews();
            mCustom.addView(mView, new ViewGroup.LayoutParams(mViewWidth,
                    mViewHeight));
            if (mViewSpacingSpecified) {
                mCustom.setPadding(mViewSpacingLeft, mViewSpacingTop,
                        mViewSpacingRight, mViewSpacingBottom);
            }
        }

        // With a DialogListener, setDialogListener has already set the buttons, so they are set
        // here only without one and only when a text is stored, keeping buttons set directly.
        if ((mDialogListener == null) && ((mButtonPositiveText != null)
                || (mButtonNegativeText != null) || (mButtonNeutralText != null))) {
            // Null texts are passed on as well, each with its stored listener.
            setButton(BUTTON_POSITIVE, mButtonPositiveText, mPositiveButtonListener);
            setButton(BUTTON_NEGATIVE, mButtonNegativeText, mNegativeButtonListener);
            setButton(BUTTON_NEUTRAL, mButtonNeutralText, mNeutralButtonListener);
        }
        // The inflated layout is handed to setView before the superclass onCreate runs.
        setView(mParentView);
        super.onCreate(savedInstanceState);
    }

    /**
     * Creates the timer once and reuses it for every later delay call.
     */
    private void initDialogTimer() {
        if (mDialogTimer == null) {
            mDialogTimer = new DialogTimer();
        }

    }

    /**
     * Cancels any pending show or dismiss first, so only the latest request runs; e.g.
     * delayedShow(500) followed 100 ms later by delayedDismiss(200) drops the show and dismisses
     * 200 ms later. A time of zero or less shows at once.
     */
    public final void delayedShow(long time) {
        initDialogTimer();
        if (mDialogTimer.isPending()) {
            mDialogTimer.removeTimer();
        }
        if (time <= 0) {
            show();
        } else {
            mDialogTimer.startTimer(time, DialogTimer.ACTION_SHOW);
        }
    }

    /**
     * Same as delayedShow but for dismissal, including the cancellation of any pending action.
     */
    public final void delayedDismiss(long time) {
        initDialogTimer();
        if (mDialogTimer.isPending()) {
            mDialogTimer.removeTimer();
        }
        if (time <= 0) {
            dismiss();
        } else {
            mDialogTimer.startTimer(time, DialogTimer.ACTION_HIDE);
        }
    }

    /**
     * Shows immediately, then schedules a dismissal after time milliseconds; with zero or less the
     * dialog stays shown and no timer is set.
     */
    public final void showAfterDelayedDismiss(long time) {
        initDialogTimer();
        if (mDialogTimer.isPending()) {
            mDialogTimer.removeTimer();
        }

        show();
        if (time > 0) {
            mDialogTimer.startTimer(time, DialogTimer.ACTION_HIDE);
        }
    }

    /**
     * Stores the view with no padding; it is placed only when onCreate runs.
     */
    public final void setAddView(View view) {
        mView = view;
        mViewSpacingSpecified = false;
    }

    /**
     * Stores the view, its padding in pixels, and LayoutParams width and height such as
     * MATCH_PARENT or WRAP_CONTENT; none of it reaches a dialog that has already been created.
     */
    public void setAddView(View view, int left, int top, int right, int bottom,
            int widthParams, int heightParams) {
        mView = view;
        mViewSpacingSpecified = true;

        mViewSpacingLeft = left;
        mViewSpacingTop = top;
        mViewSpacingRight = right;
        mViewSpacingBottom = bottom;
        mViewWidth = widthParams;
        mViewHeight = heightParams;
    }

    /**
     * Clears mMessageId so onCreate uses this text; on a live view the text is updated and the
     * view is hidden only when the text and both icon fields are empty.
     */
    public void setMessage(CharSequence message) {
        mMessages = message;

        mMessageId = 0;

        if (mMessageView != null) {
            mMessageView.setText(mMessages);

            if ((mMessages == null) && (mMessageIconDrawable == null) && (mMessageIconId <= 0)) {
                mMessageView.setVisibility(View.GONE);
            } else {
                mMessageView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Clears the stored text; an id of zero or less shows no text and hides the view unless an
     * icon is set.
     */
    public void setMessage(int textId) {
        mMessageId = textId;

        mMessages = null;

        if (mMessageView != null) {
            mMessageView.setText(mMessageId > 0 ? mContext.getText(mMessageId) : null);

            if ((mMessageId <= 0) && (mMessageIconDrawable == null) && (mMessageIconId <= 0)) {
                mMessageView.setVisibility(View.GONE);
            } else {
                mMessageView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Clears mMessageIconId; on a live view this can make the message visible but never hides it,
     * so passing null leaves the view's visibility as it was.
     */
    public void setMessageIcon(Drawable drawable) {
        mMessageIconDrawable = drawable;

        mMessageIconId = 0;

        if (mMessageView != null) {
            mMessageView.setCompoundDrawablesWithIntrinsicBounds(mMessageIconDrawable, null, null,
                    null);

            if ((mMessageView.getVisibility() == View.GONE) && (drawable != null)) {
                mMessageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same as the Drawable form, with an id of zero or less meaning no icon.
     */
    public void setMessageIcon(int resId) {
        mMessageIconId = resId;

        mMessageIconDrawable = null;

        if (mMessageView != null) {
            mMessageView.setCompoundDrawablesWithIntrinsicBounds(mMessageIconId > 0
                    ? mContext.getResources().getDrawable(mMessageIconId) : null, null, null, null);

            if ((mMessageView.getVisibility() == View.GONE) && (resId > 0)) {
                mMessageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A null listener is only stored, so listeners and texts from earlier calls remain and
     * onCreate then sets buttons from them. A non-null one replaces all three click listeners,
     * derives the titles and sets the buttons at once.
     */
    public final void setDialogListener(DialogListener l) {
        mDialogListener = l;
        if (mDialogListener != null) {
            mPositiveButtonListener = new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The which argument is ignored; the button view is looked up when the click
                    // occurs.
                    mDialogListener.onFirstButtonClick(getButton(BUTTON_POSITIVE));
                }
            };

            mNegativeButtonListener = new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mDialogListener.onSecondButtonClick(getButton(BUTTON_NEGATIVE));
                }
            };

            mNeutralButtonListener = new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mDialogListener.onThirdButtonClick(getButton(BUTTON_NEUTRAL));
                }
            };

            if (mButtonType == BUTTON_TYPE_CUSTOMIZED) {
                int buttonCount = mDialogListener.setButtonCount();
                int[] buttonTexts = mDialogListener.setButtonsTitleByResid();
                if ((buttonTexts == null) || (buttonTexts.length <= 0) || (buttonCount <= 0)) {
                    // do nothing
                } else {
                    // Clamps to the array length; e.g. a count of 5 with two ids gives 2, so the
                    // positive and negative buttons are titled and the neutral text is kept.
                    buttonCount = (buttonCount > buttonTexts.length) ? buttonTexts.length
                            : buttonCount;
                    // An id of zero or less keeps that button's current text.
                    if (buttonTexts[0] > 0) {
                        mButtonPositiveText = mContext.getResources().getString(buttonTexts[0]);
                    }
                    if ((buttonCount > 1) && buttonTexts[1] > 0) {
                        mButtonNegativeText = mContext.getResources().getString(buttonTexts[1]);
                    }
                    if ((buttonCount > 2) && buttonTexts[2] > 0) {
                        mButtonNeutralText = mContext.getResources().getString(buttonTexts[2]);
                    }
                }
            }

            // Buttons whose text is still null are passed null too.
            setButton(BUTTON_POSITIVE, mButtonPositiveText, mPositiveButtonListener);
            setButton(BUTTON_NEGATIVE, mButtonNegativeText, mNegativeButtonListener);
            setButton(BUTTON_NEUTRAL, mButtonNeutralText, mNeutralButtonListener);
        }
    }

    /**
     * Null until onCreate has run.
     */
    public TextView getMessageView() {
        return mMessageView;
    }

    /**
     * Logs each call and looks the title up by id in the window, so it returns null if no view
     * with that id is there.
     */
    public TextView getTitleView() {
        LogUtil.i("CommonDialog", "User call getTitleView()");
        return (TextView) getWindow().findViewById(com.norrinix.loader.R.id.alertTitle);
    }

    public void setTitleColor(int color) {
        // Don't support
    }

    public void setTitleSize(float size) {
        super.setTitleSize(size);
    }

    /**
     * Stored for onCreate, which ignores values of zero or less, and applied at once in sp units
     * if the view exists.
     */
    public void setMessageSize(float size) {
        mMessageTextSize = size;
        if (mMessageView != null) {
            mMessageView.setTextSize(size);
        }
    }

    /**
     * Stored for onCreate and applied at once if the view exists.
     */
    public void setMessageColor(int color) {
        mMessageTextColor = color;
        if (mMessageView != null) {
            mMessageView.setTextColor(color);
        }
    }

    public void setButtonFontSize(int button, float size) {
        // Don't support
    }

    public void setButtonFocus(int button) {
        // Don't support
    }
}
