/*
 * Shows a confirm dialog with the download-on-Wi-Fi tip, and WifiDownloadClickListener handles its
 * buttons. It does nothing when the controller has no context, because the title and message
 * strings are loaded from that context.
 */
package com.android.core.update.base;

import com.android.core.update.lib.R;

class WifiDownloadDialogTask implements Runnable {

    final UpdateController controller;

    WifiDownloadDialogTask(UpdateController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.context == null) {
            return;
        }
        controller.dialogView.showConfirmDialog(controller.activity, controller.context.getString(R.string.update_lable), controller.context.getString(R.string.to_download_in_wifi_tips), null, null, new WifiDownloadClickListener(this));
    }
}
