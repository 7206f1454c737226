/*
 * Maps CustomDialog result codes to IClickListener: -1 calls confirm and -2 calls cancel. The
 * ignore code -3 and any other code are dropped without a call.
 */
package com.android.core.update.base;

import com.android.core.update.lib.IClickListener;

class DialogClickAdapter implements CustomDialog.ButtonClickCallback {
    final DefaultDialogView owner;
    final IClickListener listener;

    DialogClickAdapter(DefaultDialogView owner, IClickListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public void onResult(int which) {
        if(-1 == which) {
            this.listener.confirm();
        } else if(-2 == which) {
            this.listener.cancel();
        }

    }
}
