// Stand-in for the Mintegral SDK (MAL 10.2.41, not served here): a placeholder ad for any non-empty unit id, no network.
package com.mintegral.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {
    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        return new HashMap<>();
    }

    public void init(Map<String, String> configuration, Context context) {
    }
}
