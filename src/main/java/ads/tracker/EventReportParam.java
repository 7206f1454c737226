/*
 * Report event adding an optional act type plus result and reason to the base fields.
 */
package ads.tracker;

import android.text.TextUtils;

import java.util.HashMap;

public class EventReportParam extends AdParam {

    public String actType;
    public String result;
    public String reason;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("EventReportParam{");
        // act_type is printed only when non-empty; TextUtils.isEmpty treats both null and "" as
        // empty.
        if (!TextUtils.isEmpty(actType)) {
            sb.append("act_type").append("='").append(actType).append('\'');
        }
        sb.append("result").append("='").append(result).append('\'').
                append("reason").append("='").append(reason).append('\'').
                append(", ").append(super.toString()).append('}');
        return sb.toString();
    }

    @Override
    HashMap<String, String> toMap() {
        HashMap<String, String> map = super.toMap();
        // Leaving act_type out when empty keeps the key absent from the map, so result follows the
        // base keys directly.
        if (!TextUtils.isEmpty(actType)) {
            map.put("act_type", actType);
        }
        map.put("result", result);
        map.put("reason", reason == null ? "" : reason);
        return map;
    }
}
