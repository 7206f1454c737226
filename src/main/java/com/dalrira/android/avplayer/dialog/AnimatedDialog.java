/*
 * Adapts a dialog built on ProgressDialog to the CommonDialog.DialogListener callbacks.
 * setDialogListener creates one click listener for each of the three buttons. Each one calls the
 * matching listener method, then dismisses the dialog when that button is the listener's cancel
 * index. The button titles can come from resource ids the listener returns. The listeners and
 * texts are kept in fields and installed with setButton at the end of each call that passes a
 * non-null listener.
 */
package com.dalrira.android.avplayer.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

public class AnimatedDialog extends ProgressDialog {

    /**
     * Used to turn message and button-title resource ids into text.
     */
    private Context mContext;
    private CommonDialog.DialogListener mDialogListener = null;
    private int mButtonType = CommonDialog.BUTTON_TYPE_CUSTOMIZED;
    private CharSequence mButtonPositiveText;
    private CharSequence mButtonNegativeText;
    private CharSequence mButtonNeutralText;
    private DialogInterface.OnClickListener mPositiveButtonListener;
    private DialogInterface.OnClickListener mNegativeButtonListener;
    private DialogInterface.OnClickListener mNeutralButtonListener;

    // First index: 0 positive, 1 negative, 2 neutral button.
    private int[][] mTitleSetting = new int[3][2];


    public AnimatedDialog(Context context) {
        super(context, 16974820);
        mContext = context;
    }

    public void setMessage(int resourceId) {
        // Ids of 0 or below are ignored and keep the current message; a positive id is turned into
        // text and passed to setMessage(CharSequence).
        if (resourceId > 0) {
            setMessage(mContext.getResources().getString(resourceId));
        }
    }

    // The delay is ignored; the dialog is shown at once.
    public final void delayedShow(long delayMillis) {
        show();
    }

    // The delay is ignored; the dialog is dismissed at once.
    public final void delayedDismiss(long dealyMillis){
        dismiss();
    }

    public final void showAfterDelayedDismiss(long delayMillis){
        show();
    }

    @Override
    public void setTitle(CharSequence text){
        super.setTitle(text);
    }

    @Override
    public void setMessage(CharSequence text){
        super.setMessage(text);
    }

    public void setMessageIcon(Drawable icon){
        super.setIcon(icon);
    }
    public void setMessageIcon(int resId){
        super.setIcon(resId);
    }

    public final void setDialogListener(CommonDialog.DialogListener listener){
        mDialogListener=listener;
        // A null listener only clears the field; buttons installed by an earlier call stay in
        // place.
        if (mDialogListener != null){
            mPositiveButtonListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The callbacks read mDialogListener when a button is clicked, so they use the
                    // listener from the latest call to this method.
                    mDialogListener.onFirstButtonClick(getButton(BUTTON_POSITIVE));
                    // setCancelBtnIndex() is asked again on each click. For example, if it returns
                    // 1, a positive click runs onFirstButtonClick and leaves the dialog open
                    // unless mTitleSetting[0][1] is above 0.
                    if(mDialogListener.setCancelBtnIndex() == 0 || mTitleSetting[0][1] > 0){
                        dismiss();
                    }
                }
            };
            mNegativeButtonListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mDialogListener.onSecondButtonClick(getButton(BUTTON_NEGATIVE));
                    if(mDialogListener.setCancelBtnIndex() == 1 || mTitleSetting[1][1] > 0){
                        // Index 1 is the negative button. dismiss() runs only after the callback
                        // has returned.
                        dismiss();
                    }
                }
            };
            mNeutralButtonListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mDialogListener.onThirdButtonClick(getButton(BUTTON_NEUTRAL));
                    if(mDialogListener.setCancelBtnIndex() == 2 || mTitleSetting[2][1] > 0){
                        dismiss();
                    }
                }
            };
            // Button titles come from the listener only when mButtonType is
            // BUTTON_TYPE_CUSTOMIZED. Example: a count of 3 with two ids is clamped to 2, so only
            // the positive and negative texts are set. Ids of 0 or below leave the text unchanged.
            if (mButtonType == CommonDialog.BUTTON_TYPE_CUSTOMIZED) {
                int buttonCount = 0;
                buttonCount = mDialogListener.setButtonCount();
                int resIds[] = mDialogListener.setButtonsTitleByResid();
                if(resIds != null && resIds.length > 0 && buttonCount > 0){
                    if (buttonCount > resIds.length) {
                        buttonCount = resIds.length;
                    }
                    // The first id names the positive button even when the count is 1.
                    if(resIds[0] > 0)
                        mButtonPositiveText= mContext.getResources().getString(resIds[0]);
                    if(buttonCount > 1 && resIds[1] > 0){
                        mButtonNegativeText= mContext.getResources().getString(resIds[1]);
                    }
                    if(buttonCount > 2 && resIds[2] > 0){
                        mButtonNeutralText = mContext.getResources().getString(resIds[2]);
                    }
                }
            }
            // All three buttons are set on every call, each with the text in its field. A text the
            // listener did not supply this time keeps its value from an earlier call, or null if
            // it was never stored.
            setButton(DialogInterface.BUTTON_POSITIVE, mButtonPositiveText, mPositiveButtonListener);
            setButton(DialogInterface.BUTTON_NEGATIVE, mButtonNegativeText, mNegativeButtonListener);
            setButton(DialogInterface.BUTTON_NEUTRAL, mButtonNeutralText, mNeutralButtonListener);
        }
    }

    public TextView getMessageView() {
        return null;
    }

    public TextView getTitleView() {
        return null;
    }

    public final void setAddView(View view) {}

    public void setAddView(View view, int left, int top, int right, int bottom, int width, int height) {}

    public void setButtonFocus(int whichButton) {}

    public void setButtonFontSize(int whichButton, float size) {}

    public void setMessageColor(int color) {}

    public void setMessageSize(float size) {}

    public void setTitleColor(int color) {}

    public void setTitleSize(float size) {}

}
