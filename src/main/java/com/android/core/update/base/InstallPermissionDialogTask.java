/*
 * Shows a confirm dialog telling the user that the app has no permission to install packages, with
 * a button that leads to settings. It returns early when the controller has no context.
 */
package com.android.core.update.base;

import com.android.core.update.lib.R;

class InstallPermissionDialogTask implements Runnable {

    final UpdateController controller;

    InstallPermissionDialogTask(UpdateController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.context == null) {
            return;
        }
        // The title, message and settings button text all come from the controller's context,
        // which is why that context is checked first.
        controller.dialogView.showConfirmDialog(controller.activity, controller.context.getString(R.string.update_lable), controller.context.getString(R.string.has_no_install_permission), controller.context.getString(R.string.to_setting), null, new InstallPermissionClickListener(this));
    }
}
