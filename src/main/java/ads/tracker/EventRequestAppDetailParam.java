/*
 * App-detail request event adding a result, a package name and a reason to the base fields.
 */
package ads.tracker;

import java.util.HashMap;

public class EventRequestAppDetailParam extends AdParam {

    public String result;
    public String packageName;
    public String reason;

    @Override
    public String toString() {
        final String sb = "EventRequestAppDetailParam{" +
                "result='" + result + '\'' +
                ", package_name='" + packageName + '\'' +
                ", reason='" + reason + '\'' +
                ", " + super.toString() +
                '}';
        return sb;
    }

    @Override
    HashMap<String, String> toMap() {
        HashMap<String, String> map = super.toMap();
        // result and package_name go in as stored and may be null; only reason is defaulted to an
        // empty string.
        map.put("result", result);
        map.put("package_name", packageName);
        map.put("reason", reason == null ? "" : reason);
        return map;
    }
}
