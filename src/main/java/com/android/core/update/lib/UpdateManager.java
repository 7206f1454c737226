/*
 * Gives apps a single entry point for update checks. The Builder creates an UpdateController for
 * an activity and passes each setting to it, and create wraps that controller in a new
 * UpdateManager. The manager then hands check and the activity callbacks onActivityResult,
 * onResume and onDestroy to the controller. The constructor is private, so instances come only
 * from Builder.create().
 */
package com.android.core.update.lib;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.android.core.update.base.UpdateController;

/**
 * 升级管理接口
 */
public class UpdateManager {

    /**
     * Set only by the private constructor, from the builder's controller.
     */
    private IController updateController;

    public static class Builder {

        /**
         * Created in the constructor, so each setter writes directly into the same controller that
         * create later wraps.
         */
        private IController updateController = null;

        /**
         * The controller is built as soon as the builder is, from the activity passed in.
         */
        public Builder(Activity activity) {
            updateController = new UpdateController(activity);
        }

        /**
         * 添加仅可在指定activity页面才能提示升级的限制
         * @param activityClas 指定的activity
         */
        public Builder addCanShowUpgradeActs(@NonNull Class activityClas) {
            this.updateController.addCanShowUpgradeActs(activityClas);
            return this;
        }

        /**
         * Each call wraps the same controller, so two managers from one builder share it.
         */
        public UpdateManager create() {
            return new UpdateManager(updateController);
        }

        /**
         * 设置检测更新渠道
         * @param appChannel 应用渠道
         */
        public Builder setAppChannel(String appChannel) {
            updateController.setAppChannel(appChannel);
            return this;
        }

        /**
         * 设置appId
         */
        public Builder setAppId(int appId) {
            updateController.setAppId(appId);
            return this;
        }

        /**
         * 设置自定义更新查询
         * @param checker 查询构造器
         */
        public Builder setChecker(@NonNull IUpdateChecker checker) {
            updateController.setChecker(checker);
            return this;
        }

        /**
         * 设置调试模式
         * @param isDebug 是否是开发模式
         */
        public Builder setDebug(boolean isDebug) {
            updateController.setDebug(isDebug);
            return this;
        }

        /**
         * 设置前端更新UI定制
         * @param dialogCall 自定义更新提示框
         */
        public Builder setDialogCallback(@NonNull IUpdateDialog dialogCall) {
            updateController.setDialogUpdate(dialogCall);
            return this;
        }

        /**
         * 设置下载进度等回调
         */
        public Builder setDownloadCallback(@NonNull IDownloadCallback downloadCallback) {
            this.updateController.setDownloadCallback(downloadCallback);
            return this;
        }

        /**
         * 设置错误回调
         */
        public Builder setErrorCallback(@NonNull IErrorCallback errCall) {
            updateController.setErrorCallback(errCall);
            return this;
        }

        /**
         * 设置安装回调
         */
        public Builder setInstallCallback(@NonNull IInstallCallback installCall) {
            updateController.setInstallCallback(installCall);
            return this;
        }

        /**
         * 设置是否是手动检测更新
         */
        public Builder setManual(boolean isManual) {
            updateController.setManual(isManual);
            return this;
        }

        /**
         * 设置仅wifi下才能检测更新
         * @param isOnlyWifi true仅wifi下才能检测;false不区分网络
         */
        public Builder setOnlyWifiCheck(boolean isOnlyWifi) {
            updateController.setOnlyWifiCheck(isOnlyWifi);
            return this;
        }

        /**
         * Passes a custom prompter to the controller; its prompt method receives a context and an
         * IPromperAgent.
         */
        public Builder setPrompter(@NonNull IUpdatePrompter prompt) {
            updateController.setPrompter(prompt);
            return this;
        }
    }


    /**
     * 检测更新
     */
    public void check() {
        // Throws with a hint to use Builder.create() when no controller is held, instead of
        // failing on the call.
        if (updateController != null) {
            updateController.check();
        } else {
            throw new IllegalArgumentException("updateController is empty, please create UpdateManager instance by Builder.create()");
        }
    }

    /**
     * Unlike check, this method and onDestroy and onResume call the controller without a null
     * check.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        updateController.onActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        updateController.onDestroy();
    }

    public void onResume() {
        updateController.onResume();
    }

    private UpdateManager(IController updateController) {
        this.updateController = updateController;
    }
}
