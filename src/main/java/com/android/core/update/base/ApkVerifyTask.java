/*
 * Decides whether the update APK already in the cache can be installed or must be downloaded
 * again, by comparing the cached file's MD5 with the one in the shared update info.
 */
package com.android.core.update.base;

import java.io.File;

class ApkVerifyTask implements Runnable {

    final UpdateController controller;

    ApkVerifyTask(UpdateController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Without a context there is no cache directory to look in and no strings to use, so the
        // task does nothing.
        if (controller.context == null) {
            return;
        }
        if (controller.apkFile == null) {
            // When no file is set yet, it is named after the expected MD5, for example
            // "<md5>.apk", in the external cache directory.
            controller.apkFile = new File(controller.context.getExternalCacheDir(), UpdateInfoHolder.getInstance().getInfo().md5 + ".apk");
        }
        if (UpdateUtil.verifyMd5(controller.apkFile, UpdateInfoHolder.getInstance().getInfo().md5)) {
            controller.runBuildInUpdate();
        } else {
            controller.installAndDownload();
        }
    }
}
