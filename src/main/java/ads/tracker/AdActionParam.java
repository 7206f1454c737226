package ads.tracker;

import java.util.HashMap;

/**
 * Action event (an install or an open started from an ad). Adds the action type and the
 * package acted on to the base keys.
 */
public class AdActionParam extends AdParam {

    public String actionType;
    public String packageName;

    @Override
    HashMap<String, String> toMap() {
        HashMap<String, String> map = super.toMap();
        map.put(ReportKeys.AD_ACTION_TYPE, actionType == null ? "" : actionType);
        map.put(ReportKeys.PACKAGE_NAME, packageName == null ? "" : packageName);
        return map;
    }
}
