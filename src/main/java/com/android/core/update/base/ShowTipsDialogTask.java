/*
 * Shows the update prompt on the controller's activity, using a DefaultUpdatePrompter when none is
 * set, and then marks the shared update info as having shown the tips dialog.
 */
package com.android.core.update.base;

class ShowTipsDialogTask implements Runnable {

    final UpdateController controller;

    ShowTipsDialogTask(UpdateController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.prompter == null) {
            controller.prompter = new DefaultUpdatePrompter();
        }
        // Dismiss is called first so that this prompter's earlier prompt is closed before a new
        // one is shown.
        controller.prompter.dismiss();
        controller.prompter.prompt(controller.activity, controller);
        UpdateInfoHolder.getInstance().getInfo().isTipsDialog = true;
    }
}
