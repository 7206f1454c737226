/*
 * Config-update event adding result, reason and duration, then blanking the base slot keys in
 * toMap.
 */
package ads.tracker;

import java.util.HashMap;

public class EventUpdateConfigParam extends AdParam {

    public String result;
    public String reason;
    public String duration;

    @Override
    public String toString() {
        final String sb = "EventUpdateConfigParam{" +
                "result='" + result + '\'' +
                "reason='" + reason + '\'' +
                "duration='" + duration + '\'' +
                ", " + super.toString() +
                '}';
        return sb;
    }

    @Override
    HashMap<String, String> toMap() {
        HashMap<String, String> map = super.toMap();
        map.put("result", result);
        map.put("reason", reason == null ? "" : reason);
        map.put("duration", duration == null ? "" : duration);
        // Config updates are not tied to a specific ad slot
        map.put("ad_posid", "");
        map.put("ad_source", "");
        map.put("adsense_posid", "");
        map.put("ad_num", "");
        return map;
    }
}
