// Stand-in for the Mintegral SDK (MAL 10.2.41, not served here): a placeholder ad for any non-empty unit id, no network.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads ad_num placeholder campaigns; a registered view's tap is the click, its registration
 * the impression.
 */
public class MtgNativeHandler {
    private final Map<String, Object> properties;
    private NativeListener.NativeAdListener listener;

    public MtgNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String unitId = (String) properties.get("unit_id");
                if (TextUtils.isEmpty(unitId)) {
                    listener.onAdLoadError("EXCEPTION_UNIT_ID_EMPTY");
                    return;
                }
                Object count = properties.get("ad_num");
                List<Campaign> campaigns = new ArrayList<>();
                for (int i = 0; i < (count instanceof Integer ? (Integer) count : 1); i++) {
                    campaigns.add(new Campaign(unitId));
                }
                listener.onAdLoaded(campaigns, 0);
            }
        });
    }

    public void registerView(View view, final Campaign campaign) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick(campaign);
            }
        });
        listener.onLoggingImpression(1);
    }

    public void release() {
    }
}
