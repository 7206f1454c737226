/*
 * Download event adding a result and a reason to the base fields.
 */
package ads.tracker;

import java.util.HashMap;

public class EventDownLoadParam extends AdParam {

    public String result;
    public String reason;

    @Override
    public String toString() {
        final String sb = "EventDownLoadParam{" +
                "result='" + result + '\'' +
                ", reason='" + reason + '\'' +
                ", " + super.toString() +
                '}';
        return sb;
    }

    @Override
    HashMap<String, String> toMap() {
        HashMap<String, String> map = super.toMap();
        // Both values go into the map as stored, with no empty-string default, so a null result or
        // reason stays null.
        map.put("result", result);
        map.put("reason", reason);
        return map;
    }
}
