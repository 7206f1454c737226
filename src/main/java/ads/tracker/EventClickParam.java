/*
 * Click event that adds click position, uuid and an app ad id to the base fields; toMap appends
 * them after the base keys.
 */
package ads.tracker;

import java.util.HashMap;

public class EventClickParam extends AdParam {

    public String clickPos;
    public String uuid;
    public String appAdId;


    @Override
    public String toString() {
        final String sb = "EventClickParam{" +
                "click_pos='" + clickPos + '\'' +
                ", uuid='" + uuid + '\'' +
                ", appAdId='" + appAdId + '\'' +
                ", " + super.toString() +
                '}';
        return sb;
    }

    @Override
    HashMap<String, String> toMap() {
        HashMap<String, String> map = super.toMap();
        // Nulls become empty strings, so each of these three keys always holds a non-null value.
        map.put("click_pos", clickPos == null ? "" : clickPos);
        map.put("appAdId", appAdId == null ? "" : appAdId);
        map.put("uuid", uuid == null ? "" : uuid);
        return map;
    }
}
