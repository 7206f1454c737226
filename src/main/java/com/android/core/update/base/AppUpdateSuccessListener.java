/*
 * Handles the result of an app-update info request. When the Play Core info reports that an update
 * is already downloaded, it starts the immediate update flow. The flow runs on the controller's
 * activity, using the controller's update manager and request code. Any other install status is
 * only logged, and exceptions from starting the flow are printed rather than propagated.
 */
package com.android.core.update.base;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.tasks.OnSuccessListener;

/**
 * on success listener.
 */
class AppUpdateSuccessListener implements OnSuccessListener<AppUpdateInfo> {

    final UpdateController controller;

    AppUpdateSuccessListener(UpdateController controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(AppUpdateInfo appUpdateInfo) {
        Logger.verbose("UpdateController", "onResume onSuccess");
        try {
            int installStatus = appUpdateInfo.installStatus();
            Logger.debug("UpdateController", "onResume onSuccess:" + installStatus);
            if (installStatus == InstallStatus.DOWNLOADED) {
                // trigger full update
                controller.appUpdateManager.startUpdateFlowForResult
                        (appUpdateInfo, AppUpdateType.IMMEDIATE, controller.activity, controller.appUpdateRequestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
