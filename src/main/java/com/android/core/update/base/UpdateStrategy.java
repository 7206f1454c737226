/*
 * Holds the update settings, namely the update and notify types, the check and strategy intervals,
 * and the retry counts, with built-in defaults. It converts them to and from JSON. fromJson and
 * toString use the same key names, including maxGPTry for the maxGpTry field, so a value written
 * by toString reads back through fromJson.
 */
package com.android.core.update.base;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateStrategy {
    public String updateType = "1";
    public String notifyType = "1";

    /**
     * 从Google Play 应用商店里获取信息的最大重试次数
     */
    public int maxGpTry = 2;
    public int checkTimeInterval = 6;
    public int strategyTimeInterval = 8;
    public int downloadTry = 3;

    /**
     * Only the two intervals fall back to the field defaults when their key is missing. optString
     * and optInt without a fallback return an empty string and 0, so JSON without downloadTry
     * yields 0 rather than 3.
     */
    public static UpdateStrategy fromJson(String strategy) {
        JSONObject strategyJSON = null;
        try {
            strategyJSON = new JSONObject(strategy);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UpdateStrategy updateStrategy = new UpdateStrategy();
        updateStrategy.checkTimeInterval = strategyJSON.optInt("checkTimeInterval", 6);
        updateStrategy.strategyTimeInterval = strategyJSON.optInt("strategyTimeInterval", 8);
        updateStrategy.notifyType = strategyJSON.optString("notifyType");
        updateStrategy.updateType = strategyJSON.optString("updateType");
        updateStrategy.maxGpTry = strategyJSON.optInt("maxGPTry");
        updateStrategy.downloadTry = strategyJSON.optInt("downloadTry");
        return updateStrategy;
    }

    /**
     * Writes all six fields. The catch only logs, so a partly filled object is still returned.
     */
    @Override
    public String toString() {
        JSONObject strategJsonObject = new JSONObject();
        try {
            strategJsonObject.put("checkTimeInterval", checkTimeInterval);
            strategJsonObject.put("strategyTimeInterval", strategyTimeInterval);
            strategJsonObject.put("notifyType", notifyType);
            strategJsonObject.put("updateType", updateType);
            strategJsonObject.put("maxGPTry", maxGpTry);
            strategJsonObject.put("downloadTry", downloadTry);
        } catch (Exception e) {
            Logger.debug("UpdateInfo", "JSONException", e);
        }
        return strategJsonObject.toString();
    }
}
