/*
 * Snapshot of device, system and app properties sent as the update-check request body. collect()
 * fills the fields from SystemUtils, DeviceIdUtils, UpdateUtil, Build and the Context. toString()
 * serializes them as a flat JSON object whose keys mostly lowercase or rename the field names.
 * Call them in that order: on an instance that was never collected, toString() yields only low2g,
 * because JSONObject.put drops a key whose value is null.
 */
package com.android.core.update.base;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

public class RequestInfo {

    public String product;
    public String cpbVersion;
    public String apkVersion;
    public String loginTime;
    public String netType;
    public String runMode;
    public String sdkVersion;
    public String hardware;
    public String operator;
    public String verCode;
    public String pkgName;
    public String signMd5;
    public String low2g;
    public String systemSdkVersion;
    public String brand;
    public String mode;
    public String trigger;
    public String language;
    public String channelNum;
    public String operatorsMode;
    public String operatorsAllMode;
    public String lowRam;
    public String otaBrand;
    public String otaModel;
    public String imei1;
    public String imei2;
    public String emmcid;
    public String cpuid;
    public String deviceid;
    public String abroad;
    public String comModel;
    public String releaseVersion;
    public String incrementalVersion;
    public String displayId;
    public String appId;
    public String uiVersion;
    public String platform;
    public String appChannel;

    public RequestInfo() {
        // low2g is the only field with a default, "false", so it appears in the JSON even before
        // collect().
        this.low2g = "false";
    }

    /**
     * Returns this for chaining. Each call reads every source again, so a second collect
     * overwrites all fields, loginTime included.
     */
    public RequestInfo collect(Context context) {
        this.product = SystemUtils.getDeviceModel();
        this.cpbVersion = SystemUtils.getRomVersion(context);
        this.apkVersion = SystemUtils.getVersionName(context);
        // Current time in milliseconds as a decimal string.
        this.loginTime = "" + System.currentTimeMillis();
        this.netType = "" + SystemUtils.getNetworkType(context);
        this.runMode = SystemUtils.getQikuRunMode();
        this.sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        this.hardware = Build.HARDWARE;
        // operator and operatorsMode both hold getOperatorsMode(), so the JSON carries that value
        // under two keys.
        this.operator = SystemUtils.getOperatorsMode();
        this.verCode = "" + SystemUtils.getVersionCode(context);
        this.pkgName = context.getPackageName();
        this.signMd5 = SystemUtils.getApkSignMd5(context);
        this.low2g = SystemUtils.is2GNetworkText(context);
        this.systemSdkVersion = "" + SystemUtils.getSdkVersion();
        this.brand = Build.BRAND;
        this.mode = SystemUtils.getUpdateMode();
        // Always sent empty, under the key spelled "triggger" below.
        this.trigger = "";
        this.language = SystemUtils.getLanguage();
        this.channelNum = SystemUtils.getChannelNumber();
        this.operatorsMode = SystemUtils.getOperatorsMode();
        this.operatorsAllMode = SystemUtils.getOperatorsAllMode();
        this.lowRam = SystemUtils.getLowRam();
        this.otaBrand = SystemUtils.getOtaBrand();
        this.otaModel = SystemUtils.getOtaModel();
        // deviceid and imei1 also travel in the request URL as d1 and m1.
        this.imei1 = DeviceIdUtils.getImei1(context);
        this.imei2 = DeviceIdUtils.getImei2(context);
        this.emmcid = DeviceIdUtils.getEmmcId();
        this.cpuid = DeviceIdUtils.getCpuId();
        this.deviceid = DeviceIdUtils.getDeviceId(context);
        // "1" for an overseas build, otherwise "0".
        this.abroad = SystemUtils.isOverseasVersion() ? "1" : "0";
        this.comModel = DeviceIdUtils.getComModel();
        this.releaseVersion = SystemUtils.getReleaseVersion();
        this.incrementalVersion = SystemUtils.getIncrementalVersion();
        this.displayId = SystemUtils.getDisplayId();
        // Holds UpdateUtil.getCheckCount(), the same value the request URL sends as aid.
        this.appId = "" + UpdateUtil.getCheckCount();
        this.uiVersion = SystemUtils.getUiVersion();
        this.platform = SystemUtils.getPlatform();
        // Same source as the ch parameter of the request URL.
        this.appChannel = UpdateUtil.getCurrentSource();
        return this;
    }

    /**
     * Errors while filling the object are logged, and whatever was added so far is returned, so
     * the result is never null.
     */
    @Override
    public String toString() {
        JSONObject jobject = new JSONObject();
        try {
            jobject.put("product", this.product);
            jobject.put("cpbversion", this.cpbVersion);
            jobject.put("apkversion", this.apkVersion);
            jobject.put("logintime", this.loginTime);
            jobject.put("nettype", this.netType);
            jobject.put("runmode", this.runMode);
            jobject.put("sdkver", this.sdkVersion);
            jobject.put("hardware", this.hardware);
            jobject.put("operator", this.operator);
            jobject.put("vercode", this.verCode);
            jobject.put("pkgname", this.pkgName);
            jobject.put("signmd5", this.signMd5);
            jobject.put("low2g", this.low2g);
            jobject.put("systemsdkversion", this.systemSdkVersion);
            jobject.put("brand", this.brand);
            jobject.put("mode", this.mode);
            // The key is spelled "triggger" as written here. Changing it changes the request
            // format.
            jobject.put("triggger", this.trigger);
            jobject.put("language", this.language);
            jobject.put("channelNum", this.channelNum);
            jobject.put("operatorsMode", this.operatorsMode);
            jobject.put("operatorsAllMode", this.operatorsAllMode);
            jobject.put("lowram", this.lowRam);
            jobject.put("otaBrand", this.otaBrand);
            jobject.put("otaModel", this.otaModel);
            jobject.put("imei1", this.imei1);
            jobject.put("imei2", this.imei2);
            jobject.put("emmcid", this.emmcid);
            jobject.put("cpuid", this.cpuid);
            jobject.put("deviceid", this.deviceid);
            jobject.put("abroad", this.abroad);
            jobject.put("comModel", this.comModel);
            jobject.put("releaseVersion", this.releaseVersion);
            jobject.put("incrementalVersion", this.incrementalVersion);
            jobject.put("displayId", this.displayId);
            jobject.put("appId", this.appId);
            jobject.put("uiversion", this.uiVersion);
            jobject.put("platform", this.platform);
            jobject.put("appChannel", this.appChannel);
        } catch (Exception e) {
            Logger.d("CheckRequestInfo", "JSONException", e);
        }
        return jobject.toString();
    }
}
