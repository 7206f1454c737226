package ads.tracker;

import android.content.Context;

import com.norrinix.sdk.report.QHStatAgent;

import java.util.HashMap;

/**
 * Hands the ad events to the statistics agent, which stores and uploads them.
 */
public class TrackerSender {

    public static void init(Context context) {
        QHStatAgent.initialize(context);
    }

    public static void send(Context context, String eventName, HashMap<String, String> params) {
        QHStatAgent.trackEventWithMap(context, eventName, params);
    }
}
