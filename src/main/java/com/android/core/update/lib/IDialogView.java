package com.android.core.update.lib;

import android.content.Context;

public interface IDialogView {
    void showConfirmDialog(Context context, String title, String text, String onConfirm, String onCancel, IClickListener listener);
}
