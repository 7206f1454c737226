/*
 * Device-status request event with a result and reason; setOk and setFailed fill them before toMap
 * is called.
 */
package ads.tracker;

import java.util.HashMap;

public class EventRequestDeviceStatusParam extends AdParam {

    public String result;
    public String reason;


    /**
     * Marks the result failed and stores the reason; a null reason is sent as an empty string by
     * toMap.
     */
    public void setFailed(String reason) {
        this.result = FAILED_RESULT;
        this.reason = reason;
    }

    /**
     * Leaves reason untouched, so a reason from an earlier setFailed still goes out.
     */
    public void setOk() {
        this.result = OK_RESULT;
    }

    @Override
    public String toString() {
        final String sb = "EventRequestDeviceStatusParam{" +
                "result='" + result + '\'' +
                ", reason='" + reason + '\'' +
                ", " + super.toString() +
                '}';
        return sb;
    }

    @Override
    HashMap<String, String> toMap() {
        HashMap<String, String> map = super.toMap();
        map.put("result", result);
        map.put("reason", reason == null ? "" : reason);
        return map;
    }
}
