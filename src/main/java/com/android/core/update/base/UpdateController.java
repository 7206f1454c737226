/*
 * Drives an app update flow for one Activity. A check chooses between a Play in-app update through
 * AppUpdateManager and a self-hosted APK that UpdateDownloadService downloads and that is then
 * checked by MD5 and installed. Progress survives restarts because the current UpdateInfo, tagged
 * with a step key, is written to UpdatePrefs under last_update_info; a later check can resume an
 * unfinished download, and a later start can report how the last install ended. Shared state lives
 * in the UpdateInfoHolder and UpdateErrorHolder singletons, and the report methods read the error
 * holder, so setError must run before a report if that report is to carry the failure. Download
 * events come back through a broadcast receiver that the constructor registers and onDestroy
 * releases; onDestroy also clears the context and shuts down the executor.
 */
package com.android.core.update.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.core.update.lib.ICheckAgent;
import com.android.core.update.lib.IController;
import com.android.core.update.lib.IDialogView;
import com.android.core.update.lib.IDownloadCallback;
import com.android.core.update.lib.IErrorCallback;
import com.android.core.update.lib.IInstallCallback;
import com.android.core.update.lib.IPromperAgent;
import com.android.core.update.lib.IStrategyAgent;
import com.android.core.update.lib.IStrategyUpdate;
import com.android.core.update.lib.IUpdateChecker;
import com.android.core.update.lib.IUpdateDialog;
import com.android.core.update.lib.IUpdatePrompter;
import com.android.core.update.lib.UpdateError;
import com.android.core.update.lib.UpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One object fills the controller, check, prompter and strategy agent roles, so the helper tasks
 * it passes itself to can call back into the package-private methods below.
 */
public class UpdateController implements IController, ICheckAgent, IPromperAgent, IStrategyAgent {

    private static final String TAG = "UpdateController";
    /**
     * Application context taken from the activity, so prefs and file access do not hold the
     * activity; onDestroy sets it to null.
     */
    Context context;

    /**
     * Cached APK location, named after the MD5 of the current info inside the external cache
     * directory; it is filled in lazily by dispatchUpdate or installApk.
     */
    File apkFile;

    IUpdatePrompter prompter;
    IUpdateChecker checker;
    IUpdateDialog dialog;
    IStrategyUpdate strategyUpdate;
    private UpdateStrategy strategy;
    IDialogView dialogView;

    Activity activity;
    AppUpdateManager appUpdateManager;
    /**
     * Request code that onActivityResult matches to recognise the result of the Play in-app update
     * flow.
     */
    final int appUpdateRequestCode = 9102;
    /**
     * Request code for the security settings screen opened by openSecuritySettings; its result
     * arms needCheckUnknown.
     */
    private final int unknownSourcesRequestCode = 2020;
    private boolean debug;
    private IErrorCallback errorCallback;
    private boolean manual = false;
    private boolean onlyWifi = false;
    private IDownloadCallback downloadCallback;
    /**
     * Activity classes registered through addCanShowUpgradeActs.
     */
    private List<Class> canShowUpgradeActs = new ArrayList<>();
    /**
     * Two worker threads shared by UpdateCheckTask and UpdateTask; download() starts its own
     * thread instead.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Set when the user returns from the security settings, so the next onResume retries the
     * install once the unknown-sources permission is granted.
     */
    private boolean needCheckUnknown = false;
    private IInstallCallback installCallback;
    private UpdateReceiver receiver;

    /**
     * Registers the download receiver right away, so download broadcasts reach this instance until
     * onDestroy unregisters it.
     */
    public UpdateController(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        appUpdateManager = AppUpdateManagerFactory.create(context);
        dialogView = new DefaultDialogView();
        registerReceiver();
        // The system-side flag is kept so setDebug can only add logging, never turn it off.
        debug = SystemUtils.isUpdateLogEnabled();
        Logger.setDebug(debug);
    }


    @Override
    public void addCanShowUpgradeActs(Class cls) {
        canShowUpgradeActs.add(cls);
    }

    @Override
    public void cancel() {
        Logger.d(TAG, "cancel");

        if (dialog != null) {
            dialog.cancel();
        }
    }

    @Override
    public void check() {
        try {
            if (onlyWifi) {
                if (SystemUtils.isWifiAvailable(context)) {
                    startCheck();
                } else {
                    setError(new UpdateError(2002));
                }
            } else {
                if (SystemUtils.isNetworkAvailable(context)) {
                    startCheck();
                } else {
                    setError(new UpdateError(2003));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void download() {
        Logger.d(TAG, "download");
        // Runs ApkVerifyTask on a fresh thread rather than the shared executor, so it does not
        // wait behind check tasks.
        new Thread(new ApkVerifyTask(this)).start();
    }

    @Override
    public UpdateInfo getInfo() {
        return UpdateInfoHolder.getInstance().getInfo();
    }

    @Override
    public void ignore() {
        Logger.d(TAG, "ignore");

        if (dialog != null) {
            dialog.ignore();
        }
        // The ignore is recorded for the info currently in the holder, so it must have been set
        // before this call.
        UpdateUtil.ignoreUpdate(context, getInfo());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i(TAG, "onActivityResult:" + requestCode + "," + resultCode);
        // RESULT_OK and RESULT_CANCELED both report phase 3, but the cancel branch first stores
        // error 5008, so reportStatus sends FAILED with that code; any other result stores 5007
        // and reports phase 4.
        if (requestCode == appUpdateRequestCode) { // If the request code matches with the App Update flow request code then
            if (resultCode == Activity.RESULT_OK) { // If the user accepted the update.
                Logger.i(TAG, "update in app success");
                reportStatus(3);
            } else if (resultCode == Activity.RESULT_CANCELED) { // If the user chose to cancel.
                Logger.i(TAG, "update in app, user cancel");
                setError(new UpdateError(5008));
                reportStatus(3);
            } else {
                Logger.i(TAG, "update in app, error");
                setError(new UpdateError(5007));
                reportStatus(4);
            }
        } else if (requestCode == unknownSourcesRequestCode) {
            needCheckUnknown = true;
        }
    }

    @Override
    public void onDestroy() {
        Logger.d(TAG, "onDestroy");

        if (prompter != null) {
            prompter.dismiss();
            prompter = null;
        }
        // Clears the shared error so a later controller does not start from this one's failure.
        UpdateErrorHolder.getInstance().setError(null);

        unregisterReceiver();

        // shutdown lets tasks already queued finish but refuses new ones, so check() after this
        // cannot schedule work.
        executor.shutdown();

        appUpdateManager = null;
        dialogView = null;
        context = null;
        needCheckUnknown = false;
    }

    /**
     * Returns false and records error 2011 when the last check is more recent than the allowed
     * interval. The interval is stored in hours, default 6, so the limit is 21,600,000 ms; a check
     * 2 hours ago gives desTime 7,200,000, which fails. Math.abs makes a clock moved backwards
     * count as elapsed distance too.
     */
    private boolean isCheckIntervalElapsed() {
        long desTime;
        long lastCheckTime = UpdatePrefs.getLong(context, "check_time", 0L);
        desTime = Math.abs(System.currentTimeMillis() - lastCheckTime);
        long timeInterval = UpdatePrefs.getLong(context, "max_check_time_interval", 6L);
        Logger.d(TAG, "timeToTips desTime: " + desTime + " timeInterval: " + timeInterval + " isManual: " + manual);
        if (desTime < timeInterval * 60 * 60 * 1000) {
            Logger.e(TAG, "check out max time interval");
            setError(new UpdateError(2011, "desTime: " + desTime + " timeInterval: " + timeInterval));
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        Logger.i(TAG, "onResume needCheckUnKnown:" + needCheckUnknown);
        // This branch is taken only below Android O; on O and later canInstallUnknownApps is
        // always true and this path is skipped, so the Play update info is queried on every other
        // resume.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && needCheckUnknown && canInstallUnknownApps()) {
            installApk();
        } else {
            appUpdateManager.getAppUpdateInfo()
                    .addOnSuccessListener(new AppUpdateSuccessListener(this));
        }
    }

    /**
     * Clearing the flag first keeps one settings round trip from causing repeated install attempts
     * on later resumes.
     */
    private void installApk() {
        needCheckUnknown = false;
        if (dialog != null) {
            dialog.update(5006);
        }
        if (apkFile == null) {
            apkFile = new File(context.getExternalCacheDir(), UpdateInfoHolder.getInstance().getInfo().md5 + ".apk");
        }
        // If the file is missing or its MD5 does not match, nothing further happens and no error
        // is set.
        if (UpdateUtil.verifyMd5(apkFile, UpdateInfoHolder.getInstance().getInfo().md5)) {
            // The install step is persisted before installing, so getUnfinishedInfo treats this
            // task as finished and reportLastUpdate can later judge the outcome.
            UpdateInfoHolder.getInstance().getInfo().setStepKey("UPDATE_INSTALL_START");
            UpdatePrefs.putString(context, "last_update_info", UpdateInfoHolder.getInstance().getInfo().toString());

            reportWithInfo(2, UpdateInfoHolder.getInstance().getInfo());
            // A registered install callback replaces the built-in installer completely.
            if(installCallback != null){
                installCallback.install(context, apkFile, UpdateInfoHolder.getInstance().getInfo());
            }else{
                UpdateUtil.installApk(context, apkFile, UpdateInfoHolder.getInstance().getInfo().isForce);
            }
        }
    }

    @Override
    public void setAppChannel(String appChannel) {
        UpdateUtil.setCurrentSource(appChannel);
    }

    @Override
    public void setAppId(int appId) {
        // The app id is kept as the check count; startCheck refuses to run while it is zero or
        // negative.
        UpdateUtil.setCheckCount(appId);
    }

    @Override
    public void setChecker(IUpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    public void setDebug(boolean debug) {
        Logger.setDebug(debug || this.debug);
    }

    @Override
    public void setDialogUpdate(IUpdateDialog dialogUpdate) {
        this.dialog = dialogUpdate;
    }

    @Override
    public void setDownloadCallback(IDownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    @Override
    public void setError(UpdateError error) {
        Logger.e(TAG, "setError " + (error != null ? error.getMessage() : ""));
        UpdateErrorHolder.getInstance().setError(error);

        if (errorCallback != null) {
            errorCallback.setError(error);
        }
    }

    @Override
    public void setErrorCallback(IErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    @Override
    public void setInfo(UpdateInfo info) {
        UpdateInfoHolder.getInstance().setInfo(info);
    }

    @Override
    public void setInstallCallback(IInstallCallback installCallback) {
        this.installCallback = installCallback;
    }

    @Override
    public void setManual(boolean manual) {
        this.manual = manual;
    }

    @Override
    public void setOnlyWifiCheck(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
    }

    @Override
    public void setPrompter(IUpdatePrompter prompter) {
        this.prompter = prompter;
    }

    @Override
    public void setStrategy(UpdateStrategy strategy) {
        this.strategy = strategy;
    }


    @Override
    public void showDialog() {
        Logger.d(TAG, "showDialog");

        if (dialog != null) {
            dialog.show();
        }

    }

    /**
     * Chooses the next step for a new task, in this order: an APK already cached with a matching
     * MD5 goes straight to the prompt. isPreDL 1 downloads silently on Wi-Fi only, and isPreDL 2
     * on any network. A task whose step already contains UPDATE_DOWN_START resumes its download,
     * and everything else is prompted first. For example, isPreDL 1 on mobile data with no cached
     * file falls through to the prompt.
     */
    private void dispatchUpdate(UpdateInfo info) {
        Logger.d(TAG, "checkDownload:" + info.url);
        if (context == null) {
            return;
        }
        if (apkFile == null) {
            // The file name and MD5 come from the holder's info, not from the info argument.
            apkFile = new File(context.getExternalCacheDir(), UpdateInfoHolder.getInstance().getInfo().md5 + ".apk");
        }
        //已经下载了
        if (UpdateUtil.verifyMd5(apkFile, UpdateInfoHolder.getInstance().getInfo().md5)) {
            showUpdatePrompt();
        } else if (info.isPreDL == 1 && SystemUtils.isWifiAvailable(context)) {
            //预下载且当前是wifi
            info.isSilentDownload = true;//设置静默下载flag
            startDownloadService();
        } else if (info.isPreDL == 2 && SystemUtils.isNetworkAvailable(context)) {
            //预下载且当前是移动网络或者是wifi即可用网络条件下
            info.isSilentDownload = true;//设置静默下载flag
            startDownloadService();
        } else if (info.getStepKey() != null && info.getStepKey().contains("UPDATE_DOWN_START")) {
            startDownloadService();
        } else {
            showUpdatePrompt();
        }
    }

    /**
     * Counts failed in-app update attempts; startCheck stops trying the Play flow once this
     * reaches check_gp_num_, and every report resets it to 0.
     */
    void increaseGpCheckErrorStep() {
        //校验失败次数递增
        final int gpStep = UpdatePrefs.getInt(context, "gp_check_error_step", 0);
        UpdatePrefs.putInt(context, "gp_check_error_step", gpStep + 1);
    }


    /**
     * 运行替换apk相关的更新逻辑
     */
    void runBuildInUpdate() {
        Logger.d(TAG, "doBuildIn");
        //buildIn update
        if (!canInstallUnknownApps()) {
            // Without permission, a dialog task is posted on the UI thread; with it, the install
            // runs on the calling thread.
            activity.runOnUiThread(new InstallPermissionDialogTask(this));
        } else {
            installApk();
        }

    }

    @SuppressLint("StaticFieldLeak")
    private void startCheck() {
        // The guards run in order and each one stops the check with its own error: run mode "1"
        // gives 2009, a non-positive app id gives 2010, and an empty channel gives 2010.
        if ("1".equals(SystemUtils.getQikuRunMode())) {
            Logger.e(TAG, "doCheck runmode error");
            setError(new UpdateError(2009, "runMode is 1"));
            return;
        }
        if (UpdateUtil.getCheckCount() <= 0) {
            Logger.e(TAG, "doCheck appId error, appId:" + UpdateUtil.getCheckCount());
            setError(new UpdateError(2010, "appId error, appId:" + UpdateUtil.getCheckCount()));
            return;
        }
        if (TextUtils.isEmpty(UpdateUtil.getCurrentSource())) {
            Logger.e(TAG, "doCheck appChannel is empty");
            setError(new UpdateError(2010, "appChannel is empty"));
            return;
        }
        // The shared error is cleared only after the guards pass, so a rejected check keeps its
        // error visible.
        UpdateErrorHolder.getInstance().setError(null);
        // The strategy fetch is asynchronous, and the decision below does not wait for it; it uses
        // whatever values are already stored in prefs.
        requestUpdateStrategy();
        int gpStep, maxGpNum;
        UpdateInfo lastInfo;
        String updateType;
        updateType = UpdatePrefs.getString(context, "gp_update_type");
        gpStep = UpdatePrefs.getInt(context, "gp_check_error_step", 0);
        maxGpNum = UpdatePrefs.getInt(context, "check_gp_num_", 2);
        lastInfo = getUnfinishedInfo();

        Logger.d(TAG, "doCheck gpStep , maxGpNum, updateType= " + gpStep + " , " + maxGpNum + " , " + updateType);
        Logger.d(TAG, "doCheck isManual , lastInfo = " + manual + " , " + lastInfo);
        // Manual checks, and checks with an unfinished download to resume, skip the time interval
        // limit.
        if (!manual && lastInfo == null && !isCheckIntervalElapsed()) {
            return;
        }
        //【优先进行应用内升级】
        if (lastInfo == null && gpStep < maxGpNum && !TextUtils.equals(updateType, "2")) {
            updateInApp();
        } else {
            downloadApp(lastInfo);
        }
    }

    /**
     * 拉取更新策略，距上次拉取未超过间隔时跳过
     */
    @SuppressLint("StaticFieldLeak")
    private void requestUpdateStrategy() {
        // Same hour-based throttle as the check interval, with a default of 8 hours between
        // strategy fetches.
        long timeInterval = UpdatePrefs.getLong(context, "update_strategy_interval", 8L);
        long lastStrategyTime = UpdatePrefs.getLong(context, "update_strategy_time", 0L);
        long desTime = Math.abs(System.currentTimeMillis() - lastStrategyTime);
        if (desTime < timeInterval * 60 * 60 * 1000) {
            Logger.e(TAG, "updateStrategy desTime: " + desTime + " timeInterval: " + timeInterval);
            return;
        }
        new UpdateCheckTask(this).executeOnExecutor(executor);
    }

    /**
     * 开始下载
     */
    void startDownloadService() {
        Logger.d(TAG, "doDownload");
        //经分上报,开始下载
        UpdateInfoHolder.getInstance().getInfo().setStepKey("UPDATE_DOWN_START");
        UpdatePrefs.putString(context, "last_update_info", UpdateInfoHolder.getInstance().getInfo().toString());

        Intent intent = new Intent(activity, UpdateDownloadService.class);
        intent.setAction("com.android.core.update.lib.intent.UPDATE_DOWNLOAD_ACTION");
        try {
            // A failure to start the service is only printed, and no UpdateError is set.
            activity.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    /**
     * 提示用户安装
     */
    private void showUpdatePrompt() {
        Logger.d(TAG, "doPrompt");
        //经分上报,用户弹框提示
        UpdateInfoHolder.getInstance().getInfo().setStepKey("UPDATE_SHOW_DIALOG");
        UpdatePrefs.putString(context, "last_update_info", UpdateInfoHolder.getInstance().getInfo().toString());

        if (context == null) {
            return;
        }

        // The dialog is posted to the UI thread because this method can be reached from receiver
        // and worker callbacks.
        activity.runOnUiThread(new ShowTipsDialogTask(this));
    }

    /**
     * Returns null both when nothing is stored and when the stored JSON cannot be parsed.
     */
    private UpdateInfo loadLastUpdateInfo() {
        try {
            String infoStr = UpdatePrefs.getString(context, "last_update_info");
            if (TextUtils.isEmpty(infoStr)) {
                return null;
            }
            return UpdateInfo.getInfoFromJson(infoStr);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A stored task counts as unfinished only if it reached UPDATE_DOWN_START, not
     * UPDATE_INSTALL_START, and has used fewer download tries than max_download_try, which
     * defaults to 3. With 2 tries it resumes; with 3 it returns null and the check starts fresh.
     */
    private UpdateInfo getUnfinishedInfo() {
        UpdateInfo lastInfo = loadLastUpdateInfo();
        int maxDonwloadTry = UpdatePrefs.getInt(context, "max_download_try", 3);
        //检查到上次的任务尚未完成
        if (lastInfo != null && lastInfo.getDownloadTry() < maxDonwloadTry && lastInfo.getStepKey() != null && lastInfo.getStepKey().contains("UPDATE_DOWN_START") && !lastInfo.getStepKey().contains("UPDATE_INSTALL_START")) {
                Logger.d(TAG, "check The last task has not been completed, continue!");
            return lastInfo;
        }
        Logger.d(TAG, "hasLastNotCompleted false");
        return null;
    }


    final UpdateStrategy getStrategy() {
        return strategy;
    }

    /**
     * Only below Android O is the global setting consulted; on newer versions this always returns
     * true.
     */
    private boolean canInstallUnknownApps() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            boolean hasUnknownpermission = hasUnknownSourcePermission();
            Logger.d(TAG, "hasUnknownpermission:" + hasUnknownpermission);
            return hasUnknownpermission;
        } else {
            return true;
        }
    }

    /**
     * On Wi-Fi the download starts directly; otherwise the user is first shown a dialog on the UI
     * thread.
     */
    void installAndDownload() {
        Logger.d(TAG, "installAndDownload");
        if (SystemUtils.isWifiAvailable(context)) {
            startDownloadService();
        } else {
            if (context == null) {
                return;
            }
            activity.runOnUiThread(new WifiDownloadDialogTask(this));
        }

    }

    /**
     * Reads the global INSTALL_NON_MARKET_APPS setting, where any value above 0 means allowed; if
     * the read throws, this returns true.
     */
    private boolean hasUnknownSourcePermission() {
        try {
            return !(Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) <= 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    void openSecuritySettings() {
        try {
            Intent intentp = new Intent(Settings.ACTION_SECURITY_SETTINGS);
            intentp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Started for a result so onActivityResult can set needCheckUnknown when the user
            // comes back.
            activity.startActivityForResult(intentp, unknownSourcesRequestCode);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void registerReceiver() {
        Logger.d(TAG, "registerReceiver");
        receiver = new UpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.android.core.update.lib.intent.DOWNLOAD_START_CAST");
        intentFilter.addAction("com.android.core.update.lib.intent.DOWNLOAD_PROGRESS_CAST");
        intentFilter.addAction("com.android.core.update.lib.intent.DOWNLOAD_FINISH_CAST");
        // From Android 13 on, a dynamically registered receiver must declare its export state;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Must be paired with the constructor's registration; onDestroy is its only caller here.
     */
    private void unregisterReceiver() {
        Logger.d(TAG, "unregisterReceiver");
        activity.unregisterReceiver(receiver);
    }

    /**
     * Resends report text that was stored under reprot_content, if any.
     */
    void reportLastFailed() {
        try {
            String reportContent = UpdatePrefs.getString(context, "reprot_content");
            if (!TextUtils.isEmpty(reportContent)) {
                new DefaultUpdateReporter().report(context, reportContent);
            }
        } catch (Throwable e) {
            Logger.d(TAG, "reportLastFailed Throwable " + e.getMessage(), e);
        }
    }

    void reportLastUpdate() {
        String content = "";
        try {
            content = UpdatePrefs.getString(context, "last_update_info");
            if (!TextUtils.isEmpty(content)) {
                // The stored info is cleared before reporting, so the last update is reported at
                // most once even if the report or cleanup throws.
                UpdatePrefs.putString(context, "last_update_info", "");
                UpdateInfo localInfo = UpdateInfo.getInfoFromJson(content);
                // Phase 4 makes reportWithInfo compare version codes, so this report becomes
                // SUCCESS when the new version is already installed.
                reportWithInfo(4, localInfo);
                cleanCacheFile(localInfo);
                //清除更新中的更新错误信息：上次安装失败或则安装之前就失败的错误上报
                UpdatePrefs.putString(context, "KEY_INSDALL_FAILED", "");
            }
        } catch (Throwable e) {
            Logger.d(TAG, "reportLastUpdate Throwable " + e.getMessage() + " content: " + content, e);
        }
    }

    /**
     * The step is set on the argument, but the persisted string is built from the holder's info,
     * so both should refer to the same task.
     */
    void startUpdateTask(UpdateInfo info) {
        info.setStepKey("UPDATE_GET_TASK");

        UpdatePrefs.putString(context, "last_update_info", UpdateInfoHolder.getInstance().getInfo().toString());
        dispatchUpdate(info);
    }

    /**
     * 清除apk缓存文件
     */
    private void cleanCacheFile(UpdateInfo localInfo) {
        if (context == null) {
            return;
        }
        File cacheFile = new File(context.getExternalCacheDir(), localInfo.md5 + ".apk");
        if (!cacheFile.exists()) {
            return;
        }
        int currVersionCode = SystemUtils.getVersionCode(context);
        if (localInfo.versionCode <= currVersionCode) {
            //需要删除的检查限制条件：安装包的版本不高于当前应用
            Logger.d(TAG, "cleanCacheFile:" + cacheFile);
            try {
                cacheFile.delete();
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }


    //region 应用内升级
    private void updateInApp() {
        Logger.d(TAG, "toUpdateInApp...");
        // gp_notify_type "2" selects an IMMEDIATE (blocking) Play update; any other value gives
        // FLEXIBLE.
        String updateTypeStr = UpdatePrefs.getString(context, "gp_notify_type");
        int UPDATE_TYPE;
        if (updateTypeStr.equals("2")) {//强更
            UPDATE_TYPE = AppUpdateType.IMMEDIATE;
        } else {
            UPDATE_TYPE = AppUpdateType.FLEXIBLE;
        }
        Logger.d(TAG, "toUpdateInApp UPDATE_TYPE:" + UPDATE_TYPE);
        // The check time is stored here, and isCheckIntervalElapsed measures the next automatic
        // check from it.
        UpdatePrefs.putLong(context, "check_time", System.currentTimeMillis());
        appUpdateManager.getAppUpdateInfo().addOnCompleteListener(new InAppUpdateListener(this, UPDATE_TYPE));
    }

    @SuppressLint("StaticFieldLeak")
    public void downloadApp(UpdateInfo info) {
        Logger.d(TAG, "toDownloadApp...");
        new UpdateTask(this).executeOnExecutor(executor,info);
    }

    public void notifyProgress(int progress) {
        Logger.d(TAG, "progress:" + progress);
        if (downloadCallback != null) {
            downloadCallback.progress(progress);
        }
    }

    /**
     * Persists UPDATE_DOWN_SUCCESS and reports phase 1, then moves on only if no error is stored:
     * tips-dialog infos go straight to installing, and the rest are prompted.
     */
    public void onDownloadFinish() {
        Logger.d(TAG,"finish");
        UpdateInfoHolder.getInstance().getInfo().setStepKey("UPDATE_DOWN_SUCCESS");
        UpdatePrefs.putString(context, "last_update_info", UpdateInfoHolder.getInstance().getInfo().toString());

        reportWithInfo(1, UpdateInfoHolder.getInstance().getInfo());
        if (downloadCallback != null) {
            downloadCallback.finish();
        }
        if (UpdateErrorHolder.getInstance().getError() == null) {
            if (UpdateInfoHolder.getInstance().getInfo().isTipsDialog) {
                runBuildInUpdate();
            } else {
                showUpdatePrompt();
            }
        } else {
            Logger.e(TAG, "finish error:" + UpdateErrorHolder.getInstance().getError().toString());
        }
    }

    public void onDownloadStart() {
        Logger.d(TAG, "start");
        if (downloadCallback != null) {
            downloadCallback.start();
        }
    }

    //endregion

    //region 经分上报
    private void reportStatus(int status) {
        //processPhase   0认领(1:下载成功 2:安装二次确认 3:安装成功 4:安装失败)
        Logger.d(TAG, "report:" + status);
        ReportInfo info = new ReportInfo();
        // If filling in a field throws, the partly filled report is still sent below.
        try {
            info.processPhase = status + "";
            info.packageName = context.getPackageName();
            info.product = SystemUtils.getDeviceModel();
            info.pushMsgReportTime = System.currentTimeMillis() + "";
            info.versionCode = SystemUtils.getVersionCode(context) + "";
            info.versionName = SystemUtils.getVersionName(context);
            info.extraData = DeviceIdUtils.getDeviceId(context);

            if (UpdateErrorHolder.getInstance().getError() == null) {
                info.result = "SUCCESS";
                info.reportType = "200";
                info.reportContent = "SUCCESS";
            } else {
                info.result = "FAILED";
                info.reportType = UpdateErrorHolder.getInstance().getError().code + "";
                info.reportContent = UpdateErrorHolder.getInstance().getError().getMessage();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Every report, whether it succeeds or fails, resets the in-app failure count, so
        // startCheck tries the Play flow again.
        UpdatePrefs.putInt(context, "gp_check_error_step", 0);//重置应用内升级错误计数
        new DefaultUpdateReporter().report(context, info.toString());
    }

    private void reportWithInfo(int status, UpdateInfo updateInfo) {
        //processPhase   0认领(1:下载成功 2:安装二次确认 3:安装成功 4:安装失败)
        Logger.d(TAG, "report:" + status);
        ReportInfo info = new ReportInfo();
        try {
            info.processPhase = status + "";
            info.reportId = updateInfo.reportId;
            info.typeId = updateInfo.msgTypeId;
            info.pushId = updateInfo.msgId;
            info.packageName = updateInfo.packageName;
            info.product = SystemUtils.getDeviceModel();
            info.pushMsgReportTime = System.currentTimeMillis() + "";
            info.versionCode = updateInfo.versionCode + "";
            info.versionName = updateInfo.versionName;
            info.extraData = updateInfo.m1;
            // For phase 4, the result comes from comparing versions, not from the error holder. A
            // stored versionCode of 120 with 120 installed gives SUCCESS "BUILD IN SUCCESS"; with
            // 110 installed it gives FAILED 4001 carrying the saved KEY_INSDALL_FAILED text.
            if (4 == status) {
                //安装失败场景
                if (updateInfo.versionCode <= SystemUtils.getVersionCode(context)) {
                    info.result = "SUCCESS";
                    info.reportType = "200";
                    info.reportContent = "BUILD IN SUCCESS";
                } else {
                    info.result = "FAILED";
                    info.reportType = "4001";
                    info.reportContent = UpdatePrefs.getString(context, "KEY_INSDALL_FAILED");
                }
            } else {

                if (UpdateErrorHolder.getInstance().getError() == null) {
                    info.result = "SUCCESS";
                    info.reportType = "200";
                    info.reportContent = "SUCCESS";
                } else {
                    info.result = "FAILED";
                    info.reportType = UpdateErrorHolder.getInstance().getError().code + "";
                    info.reportContent = UpdateErrorHolder.getInstance().getError().getMessage();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        UpdatePrefs.putInt(context, "gp_check_error_step", 0);//重置应用内升级错误计数
        new DefaultUpdateReporter().report(context, info.toString());
    }


    /**
     * Sends the download service's three broadcasts to the matching callbacks on the outer
     * controller; any other action is ignored.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) {
                Logger.e(TAG, "UpdateDownloadReceiver null");
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "com.android.core.update.lib.intent.DOWNLOAD_START_CAST":
                    onDownloadStart();
                    break;
                case "com.android.core.update.lib.intent.DOWNLOAD_PROGRESS_CAST":
                    // A progress broadcast without the extra reports 0.
                    int progress = intent.getIntExtra("com.android.core.update.lib_KEY_PROGRESS", 0);
                    notifyProgress(progress);
                    break;
                case "com.android.core.update.lib.intent.DOWNLOAD_FINISH_CAST":
                    onDownloadFinish();
                    break;
            }

        }
    }
    //endregion
}
