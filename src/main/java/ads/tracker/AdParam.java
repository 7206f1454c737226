/*
 * Base set of fields shared by the event classes; toMap turns them into string parameters under
 * fixed keys, and subclasses call super.toMap() first, then add or overwrite keys.
 */
package ads.tracker;

import ads.sdk.model.AdSession;

import java.util.HashMap;
import java.util.LinkedHashMap;

class AdParam {
    /**
     * Values that subclasses' setOk and setFailed store in their result field.
     */
    protected static final String OK_RESULT = "ok";
    protected static final String FAILED_RESULT = "failed";

    public String appPkg;
    public int appId;
    public String requestId;
    public int num;
    public String posId;
    public String adsensePosId;
    public String adSource;
    public String adUnitName;
    public String adTagInfo;

    public AdSession adSourceInfo;

    HashMap<String, String> toMap() {
        // LinkedHashMap keeps put order, and a later put on an existing key, as subclasses do,
        // changes the value but not its position.
        HashMap<String, String> map = new LinkedHashMap<>();
        map.put("app_pkg", appPkg);
        map.put("ad_appid", String.valueOf(appId));
        map.put("ad_request_id", requestId == null ? "" : requestId);
        map.put("ad_num", String.valueOf(num));
        map.put("ad_posid", posId);
        map.put("adsense_posid", adsensePosId);
        // Without an explicit source, fall back to the session's source
        map.put("ad_source", adSource == null ? (adSourceInfo!=null ? adSourceInfo.getAdSource() : "") : adSource);
        return map;
    }

    @Override
    public String toString() {
        // Prints adSource as stored, without the session fallback used in toMap.
        String sb = "AdParam{" +
                " app_pkg='" + appPkg + '\'' + "," +
                "ad_appid" + "=" + "'" + appId + '\'' + "," +
                "ad_request_id" + "=" + "'" + (requestId == null ? "" : requestId) + '\'' + "," +
                "ad_num" + "=" + "'" + num + '\'' + "," +
                "ad_posid" + "=" + "'" + posId + '\'' + "," +
                "adsense_posid" + "=" + "'" + adsensePosId + '\'' + "," +
                "ad_source" + "=" + "'" + adSource + '\'' +
                '}';
        return sb;
    }
}
