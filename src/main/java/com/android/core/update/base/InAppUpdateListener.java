/*
 * Handles the result of a Google Play in-app update check. If the check succeeds, an update is
 * available and the requested update type is allowed, it resets the stored Play-check error step
 * and starts the Play update flow on the controller's activity. Every other outcome records an
 * UpdateError on the controller and raises its error step, so repeated failures build up in that
 * counter.
 */
package com.android.core.update.base;

import com.android.core.update.lib.UpdateError;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

class InAppUpdateListener implements OnCompleteListener<AppUpdateInfo> {

    final UpdateController controller;
    /**
     * This is the Play Core update type, used both for the allowed-type check and for starting the
     * flow.
     */
    final int updateType;

    InAppUpdateListener(UpdateController controller, int updateType) {
        this.controller = controller;
        this.updateType = updateType;
    }

    @Override
    public void onComplete(Task<AppUpdateInfo> task) {
        Logger.log("UpdateController", "toUpdateInApp onComplete");
        if (task.isSuccessful()) {
            AppUpdateInfo appUpdateInfo = task.getResult();
            int availability = appUpdateInfo.updateAvailability();
            Logger.log("UpdateController", "toUpdateInApp onComplete:" + availability);
            // 2 is UpdateAvailability.UPDATE_AVAILABLE. An update that is available but not
            // allowed for this type counts as failure 5007.
            if (availability == 2 && appUpdateInfo.isUpdateTypeAllowed(updateType)) {
                try {
                    // The failure counter is cleared before the flow starts, so one success wipes
                    // out earlier failures.
                    UpdatePrefs.putInt(controller.context, "gp_check_error_step", 0);
                    Logger.log("UpdateController", "toUpdateInApp check success");
                    controller.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, updateType, controller.activity, controller.appUpdateRequestCode);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    // If the flow fails to start, it is reported with 5010, the same code as a
                    // failed check task.
                    controller.setError(new UpdateError(5010));
                    controller.increaseGpCheckErrorStep();
                }
            } else {
                Logger.log("UpdateController", "toUpdateInApp check error 1");
                controller.setError(new UpdateError(5007));
                controller.increaseGpCheckErrorStep();
            }
        } else {
            Logger.log("UpdateController", "toUpdateInApp check error 2 " + task.getException());
            controller.setError(new UpdateError(5010));
            controller.increaseGpCheckErrorStep();
        }
    }
}
