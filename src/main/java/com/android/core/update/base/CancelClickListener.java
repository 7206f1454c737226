/*
 * Forwards a click on the fallback AlertDialog's negative button to IClickListener.cancel(),
 * ignoring which dialog and button were clicked; DefaultDialogView registers it.
 */
package com.android.core.update.base;

import android.content.DialogInterface;

import com.android.core.update.lib.IClickListener;

class CancelClickListener implements DialogInterface.OnClickListener {
    final DefaultDialogView owner;
    final IClickListener listener;

    CancelClickListener(DefaultDialogView owner, IClickListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.listener.cancel();
    }
}
