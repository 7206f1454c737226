/*
 * Event whose pv flag is fixed at construction and appended to the base map under pv_flag; it has
 * no toString of its own.
 */
package ads.tracker;

import java.util.HashMap;

public class EventPvParam extends AdParam {

    private String pvFlag;

    public EventPvParam(String pvFlag) {
        this.pvFlag = pvFlag;
    }

    @Override
    HashMap<String, String> toMap() {
        HashMap<String, String> map = super.toMap();
        map.put("pv_flag", pvFlag);
        return map;
    }
}
