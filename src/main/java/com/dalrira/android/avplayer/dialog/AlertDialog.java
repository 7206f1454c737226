/*
 * Provides an alert dialog that docks at the bottom of the screen. The AlertDialog class is a
 * Dialog that hands its content, buttons, title, icon and key handling to an AlertController,
 * which each constructor creates. The nested Builder collects settings in an
 * AlertController.AlertParams and copies them into a new dialog's controller in create(). Every
 * constructor and the Builder take their theme from resolveDialogTheme, so a requested theme id
 * does not change the style. The content is installed in onCreate, which the Dialog framework runs
 * on the first show(). show() then stretches the window to full width, docks it at the bottom,
 * sets a window animation style and asks the controller to animate the content.
 */
package com.dalrira.android.avplayer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalrira.android.videoplayer.R;

public class AlertDialog extends Dialog implements DialogInterface {
    /**
     * Owns the dialog's views and settings, and every forwarding method below relies on it. Each
     * constructor assigns it, directly or through the private constructor, so it is set before any
     * setter can reach it.
     */
    protected AlertController mAlert;
    private static final String TAG="QK_AlertDialog";

    public static final int THEME_DEVICE_DEFAULT_DARK = 4;
    public static final int THEME_DEVICE_DEFAULT_LIGHT = 5;
    public static final int THEME_HOLO_DARK = 2;
    public static final int THEME_HOLO_LIGHT = 3;
    public static final int THEME_TRADITIONAL = 1;

    /**
     * The context the constructor received, before Dialog wraps it with the theme; dismiss() tests
     * this value, not getContext().
     */
    private Context mContext;


    /**
     * The two protected constructors that take a context and an optional theme go through here, so
     * the Dialog is built with the resolved style before the controller is created against its
     * window.
     */
    private AlertDialog(Context context, int theme, boolean createContextThemeWrapper) {
        super(context,resolveDialogTheme(context,theme));
        mContext = context;
        // getContext() returns the wrapper Dialog built from the caller's context and the resolved
        // theme, so the controller works with the dialog style rather than the raw caller context.
        mAlert = new AlertController(getContext(), this, getWindow());
    }

    protected AlertDialog(Context context) {
        this(context, resolveDialogTheme(context,0), true);
        mContext = context;
    }

    protected AlertDialog(Context context, int theme) {
        this(context, theme, true);
        mContext = context;
    }

    /**
     * Unlike the other constructors, this one applies cancelability and the cancel listener
     * itself, and gives the controller the caller's context as passed in rather than getContext().
     */
    protected AlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, resolveDialogTheme(context,0));
        mContext = context;
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        mAlert = new AlertController(context, this, getWindow());

    }


    public Button getButton(int whichButton) {
        return mAlert.getButton(whichButton);
    }


    public ListView getListView() {
        return mAlert.getListView();
    }


    @Override
    public void setTitle(CharSequence title) {
        // Dialog.setTitle sets the window's title; the controller then shows the same text in the
        // dialog's own layout, so both stay in step.
        super.setTitle(title);
        mAlert.setTitle(title);
    }


    public void setTitleGravity(int gravity){
        mAlert.setTitleGravity(gravity);
    }

    public void setTitleSize(float size){
        mAlert.setTitleSize(size);
        Log.d(TAG, "Custom set Title Text Size to " + size);
    }

    public void setTitleColor(int color){
        mAlert.setTitleColor(color);
    }

    public void invalidate(){
        mAlert.invalidate();
    }

    public void setCustomTitle(View customTitleView) {
        mAlert.setCustomTitle(customTitleView);
    }


    public void setMessage(CharSequence message) {
        mAlert.setMessage(message);
    }

    // Looks up a style id from com.android.internal.R$style by field name.
    private static int getInternalStyleResId(String ID) {
        // Stays 0 when the class or field cannot be found or read; every exception is caught and
        // only printed, so callers get 0 instead of an exception.
        int StyleResId = 0;
        try {
            Class c = Class.forName("com.android.internal.R$style");
            // The argument to get() is ignored for a static field. The value is turned into an int
            // through its string form.
            StyleResId = Integer.parseInt(c.getField(ID).get(c).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return StyleResId;
    }


    // Every dialog uses the custom dialog style, whatever theme is asked for.
    static int resolveDialogTheme(Context context, int resId){
        return R.style.Custom_DialogStyle;
    }


    /**
     * Once the owning activity is destroyed, dismiss is ignored. A finishing activity still
     * dismisses. A context that is not an Activity always dismisses.
     */
    @Override
    public void dismiss() {
        if ((mContext instanceof Activity)) {
            Activity activity = (Activity) mContext;
            if (activity.isDestroyed()) {
                return;
            }
        }
        super.dismiss();
    }

    @Override
    public void show() {
        // Must come first, because Dialog.show() creates the dialog on its first call and so runs
        // onCreate and mAlert.installContent() before the window settings and content animation
        // below are applied.
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // Full width, anchored to the bottom of the screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // The attributes object is edited in place and then set back, because the window applies
        // the new width and height only through setAttributes.
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mmvideo_alertdialog_bottom_to_up);

        // Runs on every show(), not only the first one, and always after super.show(), so the
        // controller's content already exists when it is animated.
        mAlert.dialogContentAnimation();
    }

    public void setMessageSize(float size) {
        mAlert.setMessageSize(size);
        Log.d(TAG, "Custom set Message Text Size to " + size);
    }


    public void setView(View view) {
        mAlert.setView(view);
    }

    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight,
            int viewSpacingBottom) {
        mAlert.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
    }


    public void setButton(int whichButton, CharSequence text, Message msg) {
        // The Message overload passes a null listener and the listener overload passes a null
        // Message, so each call gives the controller at most one click action.
        mAlert.setButton(whichButton, text, null, msg);
    }


    public void setButton(int whichButton, CharSequence text,
            DialogInterface.OnClickListener listener) {
        mAlert.setButton(whichButton, text, listener, null);
    }


    public void setIcon(int resId) {
        mAlert.setIcon(resId);
    }


    public void setIcon(Drawable icon) {
        mAlert.setIcon(icon);
    }


    public void setIconAttribute(int attrId) {
        TypedValue out = new TypedValue();
        // Resolves the attribute against the dialog's themed context and follows references,
        // because the flag is true. If the theme does not define the attribute, out.resourceId
        // keeps its default of 0, and 0 is what the controller receives.
        getContext().getTheme().resolveAttribute(attrId, out, true);
        mAlert.setIcon(out.resourceId);
    }

    public void setInverseBackgroundForced(boolean forceInverseBackground) {
        mAlert.setInverseBackgroundForced(forceInverseBackground);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Dialog framework calls this from the first show(). When the dialog comes from
        // Builder.create(), the parameters have already been applied to the controller by then.
        mAlert.installContent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the dialog is shown again after a dismiss, so the controller's
        // mIsClicked flag is cleared for every new showing.
        mAlert.mIsClicked = false;
    }

    public void setButtonHighlight(int index, boolean enable) {
        mAlert.setButtonHighlight(index, enable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller sees each key first. A true result consumes the event; otherwise Dialog's
        // default handling, such as the back key, runs.
        if (mAlert.onKeyDown(keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mAlert.onKeyUp(keyCode, event)) return true;
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Helper class for building an {@link AlertDialog}.
     */

    public static class Builder {
        protected int mTheme;
        /**
         * Holds every recorded setting until create() applies it to a dialog's controller.
         * create() does not clear it, so each call builds a dialog from the settings as they stand
         * at that moment.
         */
        protected final AlertController.AlertParams aParams;

        /**
         * Constructor using a context for this builder and the {@link AlertDialog} it
         * creates.
         */
        public Builder(Context context) {
            this(context, resolveDialogTheme(context,0));
        }


        public Builder(Context context, int theme) {
            // Wraps the caller's context with the resolved dialog style. The resource lookups in
            // the int overloads below and any code using getContext() resolve against that style.
            aParams = new AlertController.AlertParams(new ContextThemeWrapper(context,resolveDialogTheme(context,theme)));
            mTheme = theme;
        }

        /**
         * @return the themed {@link Context} this Builder uses.
         */
        public Context getContext() {
            return aParams.mContext;
        }


        public Builder setTitle(int titleId) {
            // The resource-id setters resolve their text at call time through the themed context,
            // so an unknown id throws Resources.NotFoundException here rather than in create().
            aParams.mTitle = aParams.mContext.getText(titleId);
            return this;
        }


        public Builder setTitle(CharSequence title) {
            aParams.mTitle = title;
            return this;
        }


        public Builder setCustomTitle(View customTitleView) {
            aParams.mCustomTitleView = customTitleView;
            return this;
        }

        public Builder setTitleCloseBtnVisible(boolean visible) {

            aParams.mTitleCloseBtnVisible = visible;

            return this;
        }

        public Builder setTitleRightImage(Drawable back,
                                          View.OnClickListener clickListener) {

            aParams.mRightImg = back;

            aParams.mRightImgClickListener = clickListener;
            // Only this method assigns mbHasSet, and the Builder never sets it back to false.
            aParams.mbHasSet = true;
            return this;
        }

        public Builder setMessage(int messageId) {
            aParams.mMessage = aParams.mContext.getText(messageId);
            return this;
        }


        public Builder setMessage(CharSequence message) {
            aParams.mMessage = message;
            return this;
        }


        public Builder setIcon(int iconId) {
            aParams.mIconId = iconId;
            return this;
        }


        public Builder setIcon(Drawable icon) {
            aParams.mIcon = icon;
            return this;
        }


        public Builder setIconAttribute(int attrId) {
            TypedValue out = new TypedValue();
            aParams.mContext.getTheme().resolveAttribute(attrId, out, true);
            // Resolves the attribute like AlertDialog.setIconAttribute, but against the Builder's
            // themed context. It overwrites any id from setIcon(int), while a Drawable from
            // setIcon(Drawable) stays in its own field.
            aParams.mIconId = out.resourceId;
            return this;
        }


        public Builder setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
            // Each button setter replaces both the text and the listener of its button; a null
            // listener is stored as given.
            aParams.mPositiveButtonText = aParams.mContext.getText(textId);
            aParams.mPositiveButtonListener = listener;
            return this;
        }


        public Builder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            aParams.mPositiveButtonText = text;
            aParams.mPositiveButtonListener = listener;
            return this;
        }


        public Builder setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
            aParams.mNegativeButtonText = aParams.mContext.getText(textId);
            aParams.mNegativeButtonListener = listener;
            return this;
        }


        public Builder setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            aParams.mNegativeButtonText = text;
            aParams.mNegativeButtonListener = listener;
            return this;
        }


        public Builder setNeutralButton(int textId, final DialogInterface.OnClickListener listener) {
            aParams.mNeutralButtonText = aParams.mContext.getText(textId);
            aParams.mNeutralButtonListener = listener;
            return this;
        }


        public Builder setNeutralButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            aParams.mNeutralButtonText = text;
            aParams.mNeutralButtonListener = listener;
            return this;
        }


        public Builder setCancelable(boolean cancelable) {
            aParams.mCancelable = cancelable;
            return this;
        }


        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            aParams.mOnCancelListener = onCancelListener;
            return this;
        }


        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            aParams.mOnKeyListener = onKeyListener;
            return this;
        }


        public Builder setItems(int itemsId, final DialogInterface.OnClickListener listener) {
            // The items, adapter and cursor setters each replace mOnClickListener, so the last
            // list setter called decides the click listener. None of them clears the items,
            // adapter or cursor stored by another.
            aParams.mItems = aParams.mContext.getResources().getTextArray(itemsId);
            aParams.mOnClickListener = listener;
            return this;
        }


        public Builder setItems(CharSequence[] items, final DialogInterface.OnClickListener listener) {
            aParams.mItems = items;
            aParams.mOnClickListener = listener;
            return this;
        }


        public Builder setAdapter(ListAdapter adapter, final DialogInterface.OnClickListener listener) {
            aParams.mAdapter = adapter;
            aParams.mOnClickListener = listener;
            return this;
        }


        public Builder setCursor(Cursor cursor, final DialogInterface.OnClickListener listener,
                                 String labelColumn) {
            aParams.mCursor = cursor;
            aParams.mLabelColumn = labelColumn;
            aParams.mOnClickListener = listener;
            return this;
        }


        public Builder setMultiChoiceItems(int itemsId, boolean[] checkedItems,
                final DialogInterface.OnMultiChoiceClickListener listener) {
            // Turns on multi-choice mode and keeps the caller's checked array object itself in the
            // params, without copying it. Nothing here clears mIsSingleChoice, so calling both
            // kinds of choice setter leaves both flags set.
            aParams.mItems = aParams.mContext.getResources().getTextArray(itemsId);
            aParams.mOnCheckboxClickListener = listener;
            aParams.mCheckedItems = checkedItems;
            aParams.mIsMultiChoice = true;
            return this;
        }

        public Builder setMultiTextMultiChoiceItems(int itemsId, boolean[] checkedItems, String splitString,
                final DialogInterface.OnMultiChoiceClickListener listener) {
            aParams.mItems = aParams.mContext.getResources().getTextArray(itemsId);
            aParams.mOnCheckboxClickListener = listener;
            aParams.mCheckedItems = checkedItems;
            aParams.mIsMultiChoice = true;
            // Records the same settings as setMultiChoiceItems(int, ...), and also sets the
            // two-line flag and the split string for the controller.
            aParams.mIsTwoLineText = true;
            aParams.mSplitString = splitString;
            return this;
        }


        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                final DialogInterface.OnMultiChoiceClickListener listener) {
            aParams.mItems = items;
            aParams.mOnCheckboxClickListener = listener;
            aParams.mCheckedItems = checkedItems;
            aParams.mIsMultiChoice = true;
            return this;
        }

        public Builder setMultiTextMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                String splitString, final DialogInterface.OnMultiChoiceClickListener listener) {
            aParams.mItems = items;
            aParams.mOnCheckboxClickListener = listener;
            aParams.mCheckedItems = checkedItems;
            aParams.mIsMultiChoice = true;
            aParams.mIsTwoLineText = true;
            aParams.mSplitString = splitString;
            return this;
        }


        public Builder setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn,
                                           final DialogInterface.OnMultiChoiceClickListener listener) {
            aParams.mCursor = cursor;
            aParams.mOnCheckboxClickListener = listener;
            // The checked state comes from the named cursor column instead of an array, and
            // mCheckedItems is left as it was.
            aParams.mIsCheckedColumn = isCheckedColumn;
            aParams.mLabelColumn = labelColumn;
            aParams.mIsMultiChoice = true;
            return this;
        }


        public Builder setSingleChoiceItems(int itemsId, int checkedItem,
                final DialogInterface.OnClickListener listener) {
            aParams.mItems = aParams.mContext.getResources().getTextArray(itemsId);
            aParams.mOnClickListener = listener;
            // checkedItem is stored as given; no check against the number of items happens here.
            aParams.mCheckedItem = checkedItem;
            aParams.mIsSingleChoice = true;
            return this;
        }

        public Builder setMultiTextSingleChoiceItems(int itemsId, int checkedItem, String splitString,
                final DialogInterface.OnClickListener listener) {
            aParams.mItems = aParams.mContext.getResources().getTextArray(itemsId);
            aParams.mOnClickListener = listener;
            aParams.mCheckedItem = checkedItem;
            aParams.mIsSingleChoice = true;
            aParams.mIsTwoLineText = true;
            aParams.mSplitString = splitString;
            return this;
        }

        public Builder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn,
                                            final DialogInterface.OnClickListener listener) {
            aParams.mCursor = cursor;
            aParams.mOnClickListener = listener;
            aParams.mCheckedItem = checkedItem;
            aParams.mLabelColumn = labelColumn;
            aParams.mIsSingleChoice = true;
            return this;
        }


        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                final DialogInterface.OnClickListener listener) {
            aParams.mItems = items;
            aParams.mOnClickListener = listener;
            aParams.mCheckedItem = checkedItem;
            aParams.mIsSingleChoice = true;
            return this;
        }

        public Builder setMultiTextSingleChoiceItems(CharSequence[] items, int checkedItem,
                                                     String splitString, final DialogInterface.OnClickListener listener) {
            aParams.mItems = items;
            aParams.mOnClickListener = listener;
            aParams.mCheckedItem = checkedItem;
            aParams.mIsSingleChoice = true;
            aParams.mIsTwoLineText = true;
            aParams.mSplitString = splitString;
            return this;
        }

        public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem,
                final DialogInterface.OnClickListener listener) {
            aParams.mAdapter = adapter;
            aParams.mOnClickListener = listener;
            aParams.mCheckedItem = checkedItem;
            aParams.mIsSingleChoice = true;
            return this;
        }


        public Builder setOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener) {
            aParams.mOnItemSelectedListener = listener;
            return this;
        }


        public Builder setView(View view) {
            aParams.mView = view;
            // Clears mViewSpacingSpecified but keeps the four spacing fields, so spacing from an
            // earlier call stays stored but is switched off.
            aParams.mViewSpacingSpecified = false;
            return this;
        }

        public Builder setView(View view, int viewSpacingLeft, int viewSpacingTop,
                int viewSpacingRight,
                int viewSpacingBottom) {
            aParams.mView = view;
            aParams.mViewSpacingSpecified = true;
            aParams.mViewSpacingLeft = viewSpacingLeft;
            aParams.mViewSpacingTop = viewSpacingTop;
            aParams.mViewSpacingRight = viewSpacingRight;
            aParams.mViewSpacingBottom = viewSpacingBottom;
            return this;
        }


        public Builder setInverseBackgroundForced(boolean useInverseBackground) {
            aParams.mForceInverseBackground = useInverseBackground;
            return this;
        }


        public Builder setRecycleOnMeasureEnabled(boolean enabled) {
            aParams.mRecycleOnMeasure = enabled;
            return this;
        }


        public AlertDialog create() {
            // Passes the already themed context, and the AlertDialog(Context) constructor resolves
            // the same style again for the Dialog.
            final AlertDialog dialog = new AlertDialog(aParams.mContext);
            // The parameters go into the controller first; the cancel and key settings below are
            // set on the dialog itself.
            aParams.apply(dialog.mAlert);
            dialog.setCancelable(aParams.mCancelable);
            // Only a cancelable dialog is switched to cancel on an outside touch. For a dialog
            // that is not cancelable, the touch-outside setting is not changed here.
            if (aParams.mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            // Set even when null, which leaves the dialog with no cancel listener. The key
            // listener below is set only when one was given.
            dialog.setOnCancelListener(aParams.mOnCancelListener);
            if (aParams.mOnKeyListener != null) {
                dialog.setOnKeyListener(aParams.mOnKeyListener);

            }
            return dialog;
        }


        public AlertDialog show() {
            // Each call builds a new dialog from the current parameters and shows it; dialogs
            // created earlier by this Builder are not touched.
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

    }
}
