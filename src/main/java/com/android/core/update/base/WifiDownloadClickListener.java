/*
 * Handles the buttons of the download-on-Wi-Fi dialog. Confirming starts the controller's download
 * service. Cancelling logs and then cancels the controller's dialog if one exists.
 */
package com.android.core.update.base;

import com.android.core.update.lib.IClickListener;

class WifiDownloadClickListener implements IClickListener {

    final WifiDownloadDialogTask owner;

    WifiDownloadClickListener(WifiDownloadDialogTask owner) {
        this.owner = owner;
    }

    @Override
    public void cancel() {
        Logger.log("UpdateController", "cancel");
        // The dialog field may be unset, so cancel is called only when it is not null.
        if (owner.controller.dialog != null) {
            owner.controller.dialog.cancel();
        }
    }

    @Override
    public void confirm() {
        owner.controller.startDownloadService();
    }
}
