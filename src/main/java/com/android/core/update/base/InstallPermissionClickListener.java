/*
 * Handles the buttons of the missing-install-permission dialog. Confirming opens the controller's
 * security settings, and cancelling only writes a log line.
 */
package com.android.core.update.base;

import com.android.core.update.lib.IClickListener;

class InstallPermissionClickListener implements IClickListener {

    final InstallPermissionDialogTask owner;

    InstallPermissionClickListener(InstallPermissionDialogTask owner) {
        this.owner = owner;
    }

    @Override
    public void cancel() {
        Logger.log("UpdateController", "cancel");
    }

    @Override
    public void confirm() {
        owner.controller.openSecuritySettings();
    }
}
