/*
 * Runs an update check off the main thread and acts on its result on the main thread.
 * doInBackground reports the last update and the last failure, runs the checker against the
 * controller and reads back the info the checker left there. onPostExecute turns a missing, empty
 * or ignored result into an UpdateError, and passes any other result to startUpdateTask.
 */
package com.android.core.update.base;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.core.update.lib.UpdateError;
import com.android.core.update.lib.UpdateInfo;

class UpdateTask extends AsyncTask<UpdateInfo, Void, UpdateInfo> {

    final UpdateController controller;

    UpdateTask(UpdateController controller) {
        this.controller = controller;
    }

    @Override
    protected UpdateInfo doInBackground(UpdateInfo... updateInfos) {
        Logger.log("UpdateController", "toDownloadApp, doInBackground");
        UpdateInfo reference = null;
        try {
            if (updateInfos != null) {
                // Only the first argument is used. The catch covers a call made with an empty
                // array.
                reference = updateInfos[0];
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        controller.reportLastUpdate();
        controller.reportLastFailed();
        if (controller.checker == null) {
            controller.checker = new DefaultUpdateChecker();
        }
        controller.checker.check(controller.context, controller);
        UpdateInfo info = controller.getInfo();
        // When the new info has the same MD5 as the one passed in, it is the same package. The
        // retry count then carries on, for example from 2 to 3, and the step key is kept.
        if (reference != null && info != null && TextUtils.equals(info.md5, reference.md5)) {
            info.setDownloadTry(reference .getDownloadTry() + 1);
            info.setStepKey(reference .getStepKey());
        }
        return info;
    }

    @Override
    protected void onPostExecute(UpdateInfo updateInfo) {
        Logger.log("UpdateController", "toDownloadApp, onPostExecute:" + updateInfo);
        if (updateInfo == null) {
            UpdateError error = UpdateErrorHolder.getInstance().getError();
            // An error already recorded by the checker is kept. 2001 is set only when no error was
            // recorded.
            if (error == null) {
                controller.setError(new UpdateError(2001));
            }
            return;
        }
        // 1002 means the check found no update, and 1001 below means the update was ignored by the
        // user.
        if (!updateInfo.hasUpdate) {
            controller.setError(new UpdateError(1002));
            return;
        }
        if (UpdateUtil.isIgnored(controller.context, updateInfo)) {
            controller.setError(new UpdateError(1001));
            return;
        }
        controller.startUpdateTask(updateInfo);
        return;
    }
}
