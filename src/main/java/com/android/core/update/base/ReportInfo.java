/*
 * Holds the fields of one report and writes them out as a JSON object string in toString. Each
 * field goes under a fixed key: most keys are lowercase, and extraData is stored under m1.
 */
package com.android.core.update.base;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportInfo {
    public String reportId;
    public Integer typeId;
    public Long pushId;
    public String product;    //产品名称
    public String result;
    public String reportContent;
    public String reportType;
    public String pushMsgReportTime;
    public String versionCode;
    public String versionName;
    public String packageName;   //包名
    public String trigger;
    public String processPhase;
    public String extraData;

    /**
     * The keys are what the receiver reads, including the key for trigger exactly as spelled here.
     * org.json's put drops a key whose value is null, so unset fields are left out rather than
     * sent as null. A JSONException is only logged, and the fields added so far are still
     * returned.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("reportid", reportId);
            json.put("typeid", typeId);
            json.put("pushid", pushId);
            json.put("product", product);
            json.put("result", result);
            json.put("reportcontent", reportContent);
            json.put("reporttype", reportType);

            json.put("pushmsgreporttime", pushMsgReportTime);
            json.put("versionCode", versionCode);
            json.put("versionName", versionName);
            json.put("packageName", packageName);

            json.put("triggger", trigger);

            json.put("processPhase", processPhase);
            json.put("m1", extraData);
        } catch (JSONException e) {
            Logger.debug("ReportInfo", "JSONException: " + e.getMessage(), e);
        }
        return json.toString();
    }
}
