// Stand-in for Facebook Audience Network 5.6.0 (not served here): a placeholder ad for any non-empty placement id, no network.
package com.facebook.ads.internal.settings;

import android.content.Context;

public class AdInternalSettings {
    public static boolean isTestMode(Context context) {
        return false;
    }
}
