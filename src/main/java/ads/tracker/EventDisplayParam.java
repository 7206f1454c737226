/*
 * Display event adding result, reason, uuid and app ad id to the base fields, placed after the
 * base keys in toMap.
 */
package ads.tracker;

import java.util.HashMap;

public class EventDisplayParam extends AdParam {

    public String result;
    public String reason;
    public String uuid;
    public String appAdId;

    @Override
    public String toString() {
        final String sb = "EventDisplayParam{" +
                "result='" + result + '\'' +
                ", reason='" + reason + '\'' +
                ", uuid='" + uuid + '\'' +
                ", appAdId='" + appAdId + '\'' +
                ", " + super.toString() +
                '}';
        return sb;
    }

    @Override
    HashMap<String, String> toMap() {
        HashMap<String, String> map = super.toMap();
        // result is put as stored and may be null, while the other three fields here fall back to
        // an empty string.
        map.put("result", result);
        map.put("reason", reason == null ? "" : reason);
        map.put("appAdId", appAdId == null ? "" : appAdId);
        map.put("uuid", uuid == null ? "" : uuid);
        return map;
    }
}
