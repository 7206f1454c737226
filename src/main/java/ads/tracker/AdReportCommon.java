package ads.tracker;

import android.content.Context;

import com.norrinix.common.Device;

import java.util.HashMap;
import java.util.Locale;

/**
 * Keys sent with every ad event. Empty until init, and then nothing is sent.
 */
public class AdReportCommon {
    private static final HashMap<String, String> sInfos = new HashMap<>();

    public static synchronized void init(Context context) {
        sInfos.put(ReportKeys.COUNTRY, Locale.getDefault().getCountry());
        sInfos.put(ReportKeys.CHANNEL, Device.getChannel());
    }

    /**
     * A new map on each call, so one event's keys never reach the next.
     */
    public static synchronized HashMap<String, String> getReportInfos() {
        return new HashMap<>(sInfos);
    }
}
