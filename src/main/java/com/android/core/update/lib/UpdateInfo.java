/*
 * Holds one update offer's flags, package details, download data and check limits, and round-trips
 * them through JSON. toString writes the fields under fixed keys, and getInfoFromJson reads the
 * same keys back. If parsing fails or hasUpdate is false, getInfoFromJson returns an object with
 * only its initial field values. The stepKey trail grows through setStepKey, and both it and
 * downloadTry are carried in the JSON.
 */
package com.android.core.update.lib;

import com.android.core.update.base.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo {

    /**
     * 是否有更新
     */
    public boolean hasUpdate = false;

    /**
     * 是否静默更新(true为后台静默下载，false为前端弹窗下载)
     */
    public boolean isSilentDownload = false;
    /**
     * 是否强制更新(true为强制更新，false非强制更新)
     */
    public boolean isForce = false;
    /**
     * 是否自动安装
     */
    public boolean isAutoInstall = true;
    /**
     * 非强制更新时，是否可忽略
     */
    public boolean isIgnorable = true;
    /**
     * 是否仅下载后才弹框
     */
    public boolean showDialogOnlyDL = false;
    /**
     * 是否需要预下载 0关闭 1wifi预下载 2强制预下载
     */
    public int isPreDL = 0;
    /**
     * 应用包名
     */
    public String packageName;
    /**
     * 新版本versionCode，如：100
     */
    public int versionCode;
    /**
     * 新版本versionName，如：2.1.0
     */
    public String versionName;
    /**
     * 版本升级内容
     */
    public String updateContent;
    /**
     * apk更新下载地址
     */
    public String url;

    /**
     * 内部推
     */
    public String deeplink;
    /**
     * 内部推包名
     */
    public String deeplinkPkg;
    public String deeplinkPkgName;
    /**
     * 内部http推地址
     */
    public String httpUrl;
    /**
     * 内部http推包名
     */
    public String httpPkg;
    public String m1;
    /**
     * 应用包md5值，用于校验
     */
    public String md5;
    /**
     * 应用包大小，单位字节
     */
    public long size;
    /**
     * 更新提示对话框样式
     */
    public int dialogStyle;

    /**
     * 消息id
     */
    public long msgId;
    /**
     * 消息类型id
     */
    public int msgTypeId;

    /**
     * 埋点表单id
     */
    public String reportId;

    /**
     * 查询检测次数; -1不控制
     */
    public int maxCheckNum = -1;

    /**
     * 检测间隔时长，单位小时
     */
    public int checkTimeInterval = 6;

    /**
     * 通知类型
     */
    public String notifyType = "1";

    /**
     * 自定义更新类型
     */
    public String updateType = "1";

    /**
     * 表示GP检测时，最多查询次数，默认2次
     */
    public int maxGpTry = 2;

    /**
     * 是否是提示框
     */
    public boolean isTipsDialog = false;

    /**
     * 当前下载第几次重试
     */
    private int downloadTry = 0;

    /**
     * 记录每一步骤检测 、下载等
     */
    private String stepKey;

    /**
     * 当前下载是第几次重试
     */
    public int getDownloadTry() {
        return downloadTry;
    }

    /**
     * 获取步骤key
     */
    public String getStepKey() {
        return stepKey;
    }

    /**
     * 记录当前 下载第几次重试
     */
    public void setDownloadTry(int downloadTry) {
        this.downloadTry = downloadTry;
    }

    /**
     * 记录步骤
     */
    public void setStepKey(String step) {
        // Appends each step once, wrapped in brackets: starting from null, "check" gives
        // "[check]", then "download" gives "[check][download]", and a second "check" leaves the
        // value unchanged. The duplicate test is a substring match, so a step such as "heck" also
        // counts as present once "[check]" is recorded.
        if (stepKey == null || !stepKey.contains(step)) {
            stepKey = (stepKey == null ? "" : stepKey) + "[" + step + "]";
        }
    }

    @Override
    public String toString() {
        // Some keys differ from the field names: isSilentDownload is written as "isSilent",
        // isPreDL as "preDLType", deeplink as "deeplinkUrl", maxGpTry as "maxGPTry" and stepKey as
        // "step". getInfoFromJson reads these same keys.
        JSONObject json = new JSONObject();
        try {
            json.put("hasUpdate", hasUpdate);
            json.put("isSilent", isSilentDownload);
            json.put("isForce", isForce);
            json.put("isAutoInstall", isAutoInstall);
            json.put("isIgnorable", isIgnorable);
            json.put("showDialogOnlyDL", showDialogOnlyDL);
            json.put("preDLType", isPreDL);
            json.put("packageName", packageName);
            json.put("versionCode", versionCode);
            json.put("versionName", versionName);
            json.put("updateContent", updateContent);
            json.put("url", url);
            json.put("deeplinkUrl", deeplink);
            json.put("deeplinkPkg", deeplinkPkg);
            json.put("httpUrl", httpUrl);
            json.put("httpPkg", httpPkg);
            json.put("md5", md5);
            json.put("size", size);
            json.put("dialogStyle", dialogStyle);
            json.put("msgId", msgId);
            json.put("msgTypeId", msgTypeId);
            json.put("reportId", reportId);
            json.put("maxCheckNum", maxCheckNum);
            json.put("checkTimeInterval", checkTimeInterval);
            json.put("notifyType", notifyType);
            json.put("updateType", updateType);
            json.put("maxGPTry", maxGpTry);
            json.put("step", stepKey);
            json.put("downloadTry", downloadTry);
        } catch (Exception e) {
            // If a put fails, the entries written before it are still returned.
            Logger.error("UpdateInfo", "JSONException", e);
        }
        return json.toString();
    }

    public static UpdateInfo getInfoFromJson(String jsonString) {
        JSONObject json = null;
        try {
            // Malformed text leaves json null, which is handled just below.
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UpdateInfo info = new UpdateInfo();
        // 解析失败时视为无更新
        if (json == null) {
            return info;
        }
        // Without hasUpdate true, nothing else is read, and the other fields keep their initial
        // values, such as checkTimeInterval 6 and maxGpTry 2.
        info.hasUpdate = json.optBoolean("hasUpdate", false);
        if (!info.hasUpdate) {
            return info;
        }
        info.isSilentDownload = json.optBoolean("isSilent", false);
        info.isForce = json.optBoolean("isForce", false);
        // The parse defaults here differ from the initial values: a missing isAutoInstall gives
        // false instead of true, and a missing showDialogOnlyDL gives true instead of false.
        info.isAutoInstall = json.optBoolean("isAutoInstall", false);
        info.isIgnorable = json.optBoolean("isIgnorable", true);
        info.showDialogOnlyDL = json.optBoolean("showDialogOnlyDL", true);
        info.isPreDL = json.optInt("preDLType", 0);
        // optString returns an empty string for an absent key, so missing string fields become ""
        // rather than null.
        info.packageName = json.optString("packageName");
        info.versionCode = json.optInt("versionCode", 0);
        info.versionName = json.optString("versionName");
        info.updateContent = json.optString("updateContent");
        info.url = json.optString("url");
        info.deeplink = json.optString("deeplinkUrl");
        info.deeplinkPkg = json.optString("deeplinkPkg");
        info.httpUrl = json.optString("httpUrl");
        info.httpPkg = json.optString("httpPkg");
        info.md5 = json.optString("md5");
        info.size = json.optLong("size", 0);
        info.dialogStyle = json.optInt("dialogStyle", 0);
        info.msgId = json.optLong("msgId", 0);
        info.msgTypeId = json.optInt("msgTypeId", 0);
        info.reportId = json.optString("reportId");
        info.maxCheckNum = json.optInt("maxCheckNum", -1);
        // A missing key gives 4 hours here, while a new object starts at 6.
        info.checkTimeInterval = json.optInt("checkTimeInterval", 4);
        // Absent keys give "", which replaces the initial value "1" for both notifyType and
        // updateType.
        info.notifyType = json.optString("notifyType");
        info.updateType = json.optString("updateType");
        // With no default argument, a missing maxGPTry gives 0, not the initial 2, and a missing
        // downloadTry gives 0.
        info.maxGpTry = json.optInt("maxGPTry");
        // A missing key gives "", so the next setStepKey call appends to an empty trail instead of
        // a null one.
        info.stepKey = json.optString("step");
        info.downloadTry = json.optInt("downloadTry");
        return info;
    }
}
