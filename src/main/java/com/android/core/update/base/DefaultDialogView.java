/*
 * Shows a confirm/cancel dialog for the update library and reports the user's choice to an
 * IClickListener. showConfirmDialog first tries the styled CustomDialog, wired through
 * DialogClickAdapter. If that throws, it builds a platform AlertDialog instead, with a hand-made
 * scrollable message view and ConfirmClickListener and CancelClickListener on its buttons. Both
 * dialogs are non-cancelable, so the listener hears only from a button press.
 */
package com.android.core.update.base;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.android.core.update.lib.IClickListener;
import com.android.core.update.lib.IDialogView;

public class DefaultDialogView implements IDialogView {
    private static final String TAG = "DefaultDialogView";

    public DefaultDialogView() {
    }

    /**
     * 打开一个AlertDialog
     */
    private void showAlertDialog(Context context, String title, String text, String onConfirm, String onCancel, final IClickListener listener) {
        AlertDialog.Builder builder = null;
        AlertDialog dialog = null;
        try {
            // If the themed builder fails, the plain builder creates the dialog instead.
            builder = new AlertDialog.Builder(context, 5);
            dialog = builder.create();
        } catch (Throwable e) {
            dialog = (new AlertDialog.Builder(context)).create();
        }

        // Without a title the AlertDialog shows no title area.
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(80);
        float density = context.getResources().getDisplayMetrics().density;
        TextView msgView = new TextView(context);
        msgView.setMovementMethod(new ScrollingMovementMethod());
        msgView.setVerticalScrollBarEnabled(true);
        msgView.setTextSize(14.0F);
        msgView.setLineSpacing(10.0F, 1.0F);
        // Message height is capped at 250dp in pixels, e.g. 500 px at density 2.0, and longer text
        // scrolls.
        msgView.setMaxHeight((int) (250.0F * density));
        msgView.setTextColor(Color.parseColor("#FF333333"));
        // Padding of 25dp at the sides and 15dp at the top, e.g. 50 and 30 px at density 2.0, with
        // no bottom padding.
        int horizPadding = (int) (25.0F * density);
        int topPadding = (int) (15.0F * density);
        dialog.setView(msgView, horizPadding, topPadding, horizPadding, 0);
        msgView.setText(text);

        String okText = context.getString(android.R.string.ok);
        String cancelText = context.getString(android.R.string.cancel);

        // Blank labels fall back to the platform's localized OK and Cancel strings.
        String confirmText = !TextUtils.isEmpty(onConfirm) ? onConfirm : okText;
        String cancelButtonText = !TextUtils.isEmpty(onCancel) ? onCancel : cancelText;

        // Slots -1 and -2 are the positive and negative buttons.
        dialog.setButton(-1, confirmText, new ConfirmClickListener(this, listener));
        dialog.setButton(-2, cancelButtonText, new CancelClickListener(this, listener));
        dialog.show();
    }

    /**
     * 使用自定义CustomDialog显示对话框
     */
    private void showCustomDialog(Context context, String title, String text, String onConfirm, String onCancel, final IClickListener listener) {
    	// 自定义CustomDialog
        CustomDialog dialog = new CustomDialog(context);
        
        // The title and message are passed on even when empty, and CustomDialog keeps its layout
        // title if the title is empty.
        dialog.setDialogTitle(title);
        dialog.setMessage(text);
        // Only non-empty labels are set, so CustomDialog's layout labels stay otherwise.
        if (!TextUtils.isEmpty(onConfirm)) {
            dialog.setConfirmText(onConfirm);
        }
        if (!TextUtils.isEmpty(onCancel)) {
            dialog.setCancelText(onCancel);
        }
        // The adapter forwards only confirm and cancel. The ignore button stays hidden because
        // setShowIgnore is not called.
        dialog.setClickCallback(new DialogClickAdapter(this, listener));
        dialog.show();
    }

    @Override
    public void showConfirmDialog(Context context, String title, String text, String onConfirm, String onCancel, IClickListener listener) {
        // Any throwable from building or showing the custom dialog, e.g. a missing resource, leads
        // to the plain AlertDialog with the same texts and listener.
        try {
            Logger.w(TAG, "showConfirmDialog");
            showCustomDialog(context, title, text, onConfirm, onCancel, listener);
        } catch (Throwable e) {
            e.printStackTrace();
            showAlertDialog(context, title, text, onConfirm, onCancel, listener);
        }

    }

}
