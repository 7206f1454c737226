/*
 * Shared constants of the update library: Intent-extra and JSON keys for update info, broadcast
 * action names and their extra keys, UI status message names, and package names of store and
 * browser apps with int codes. In the code shown, only UpdateDownloadService uses any of them:
 * downloadActionIntent, the three download*CastAction values and progressExtraKey.
 */
package com.android.core.update.base;

public class UpdateConstants {

    public static final String httpUrlKey = "httpUrl";
    public static final String httpPkgKey = "httpPkg";

    public static final String deeplinkUrlKey = "deeplinkUrl";
    public static final String deeplinkPkgKey = "deeplinkPkg";

    public static final String notifyTypeKey = "notifyType";
    public static final String updateTypeKey = "updateType";
    public static final String preDownloadTypeKey = "preDLType";
    public static final String maxGooglePlayTryKey = "maxGPTry";

    public static final String stepKey = "step";
    public static final String downloadTryKey = "downloadTry";

    /**
     * Both pairs hold the strings "1" and "2". Nothing here says which keys they go with.
     */
    public static final String oneValueA = "1";
    public static final String twoValueA = "2";

    public static final String oneValueB = "1";
    public static final String twoValueB = "2";

    //UI 显示状态
    public static final String msgGetTask = "UPDATE_GET_TASK";//获取任务
    public static final String msgBeginTask = "UPDATE_BEGIN_TASK";//开始任务
    /**
     * The value is spelled UPDATE_DUPLICATTE_MSG, so code matching the raw string must use that
     * exact spelling.
     */
    public static final String msgDuplicateTask = "UPDATE_DUPLICATTE_MSG";//检测到重复消息
    public static final String msgTaskBgInstall = "UPDATE_TASK_BG_INSTALL";//后台安装

    public static final String msgTaskError = "UPDATE_TASK_ERROR";//任务出错
    public static final String msgDownStart = "UPDATE_DOWN_START";//任务开始下载
    public static final String msgDownFail = "UPDATE_DOWN_FAIL";//任务下载失败
    public static final String msgDownSuccess = "UPDATE_DOWN_SUCCESS";//任务下载成功

    public static final String msgShowDialog = "UPDATE_SHOW_DIALOG";//显示提示框

    public static final String msgInstallStart = "UPDATE_INSTALL_START";//安装开始
    public static final String msgInstallFail = "UPDATE_INSTALL_FAIL";//安装失败
    public static final String msgInstallSuccess = "UPDATE_INSTALL_SUCCESS";//安装成功

    /**
     * The value reads UPDATE_EDN_TASK. Compare against the constant, not a retyped string.
     */
    public static final String msgEndTask = "UPDATE_EDN_TASK";



    public static final int codeZero = 0;
    public static final String playStorePkg = "com.android.vending";

    public static final int codeOne = 1;
    public static final String chromePkg = "com.android.chrome";

    public static final int codeTwo = 2;
    public static final String stockBrowserPkg = "com.android.browser";
    /**
     * codeTwoB has the same value 2 as codeTwo, so an int code alone cannot tell the two package
     * constants apart.
     */
    public static final int codeTwoB = 2;
    public static final String qihooBrowserPkg = "com.qihoo.browser";

    public static final int codeThree = 3;

    public static final String hasUpdateKey = "hasUpdate";

    /**
     * The only action for which UpdateDownloadService.onHandleIntent starts a download; intents
     * with other actions are ignored.
     */
    public static final String downloadActionIntent = "com.android.core.update.lib.intent.UPDATE_DOWNLOAD_ACTION";

    public static final String isSilentKey = "isSilent";
    /**
     * Start, progress and finish broadcasts are sent by UpdateDownloadService, with any percentage
     * carried under progressExtraKey.
     */
    public static final String downloadStartCastAction = "com.android.core.update.lib.intent.DOWNLOAD_START_CAST";

    public static final String isForceKey = "isForce";
    public static final String downloadProgressCastAction = "com.android.core.update.lib.intent.DOWNLOAD_PROGRESS_CAST";

    public static final String isAutoInstallKey = "isAutoInstall";
    public static final String downloadFinishCastAction = "com.android.core.update.lib.intent.DOWNLOAD_FINISH_CAST";

    public static final String isIgnorableKey = "isIgnorable";
    public static final String castKey = "com.android.core.update.lib_KEY_CAST";
    public static final String showDialogOnlyDlKey = "showDialogOnlyDL";
    /**
     * Int percentage extra. Start broadcasts, which pass -1, leave it out.
     */
    public static final String progressExtraKey = "com.android.core.update.lib_KEY_PROGRESS";

    public static final String packageNameKey = "packageName";
    public static final String versionCodeKey = "versionCode";
    public static final String versionNameKey = "versionName";
    public static final String updateContentKey = "updateContent";
    public static final String urlKey = "url";
    public static final String md5Key = "md5";
    public static final String sizeKey = "size";

    public static final String dialogStyleKey = "dialogStyle";

    public static final String msgIdKey = "msgId";
    public static final String msgTypeIdKey = "msgTypeId";
    public static final String reportIdKey = "reportId";

    /**
     * JSON key names. DefaultUpdateChecker saves the parsed values in UpdatePrefs under different
     * names, max_check_num and max_check_time_interval.
     */
    public static final String maxCheckNumKey = "maxCheckNum";
    public static final String checkTimeIntervalKey = "checkTimeInterval";
    public static final String strategyTimeIntervalKey = "strategyTimeInterval";
   
}
