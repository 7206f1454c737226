package com.dalrira.android.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.dalrira.android.avplayer.dialog.AlertDialog;

/**
 * The app's AlertDialog: its Builder returns itself from every setter the app chains and can
 * set the title together with its gravity.
 */
public class QKAlertDialog extends AlertDialog {

    protected QKAlertDialog(Context context) {
        super(context);
    }

    public static class Builder extends AlertDialog.Builder {
        private int mTitleGravity;

        public Builder(Context context) {
            super(context);
        }

        public Builder setTitle(CharSequence title, int gravity) {
            setTitle(title);
            mTitleGravity = gravity;
            return this;
        }

        @Override
        public Builder setMessage(int messageId) {
            super.setMessage(messageId);
            return this;
        }

        @Override
        public Builder setView(View view) {
            super.setView(view);
            return this;
        }

        @Override
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            super.setPositiveButton(textId, listener);
            return this;
        }

        @Override
        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            super.setOnKeyListener(onKeyListener);
            return this;
        }

        @Override
        public Builder setCancelable(boolean cancelable) {
            super.setCancelable(cancelable);
            return this;
        }

        /**
         * As AlertDialog.Builder.create, plus the title gravity when one was given.
         */
        @Override
        public QKAlertDialog create() {
            QKAlertDialog dialog = new QKAlertDialog(aParams.mContext);
            aParams.apply(dialog.mAlert);
            dialog.setCancelable(aParams.mCancelable);
            if (aParams.mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(aParams.mOnCancelListener);
            if (aParams.mOnKeyListener != null) {
                dialog.setOnKeyListener(aParams.mOnKeyListener);
            }
            if (mTitleGravity != 0) {
                dialog.setTitleGravity(mTitleGravity);
            }
            return dialog;
        }
    }
}
