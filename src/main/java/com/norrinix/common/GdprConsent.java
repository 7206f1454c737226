package com.norrinix.common;

import android.content.Context;

/**
 * The user's GDPR choice for personalised ads, kept in the SDK's preferences.
 */
public class GdprConsent {
    private static final String PREFS = "reaper_gdpr";
    private static final String KEY_CONSENT = "consent";

    public static boolean isConsent(Context context) {
        return context != null && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_CONSENT, false);
    }

    public static void setConsent(Context context, boolean consent) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_CONSENT, consent).apply();
    }
}
