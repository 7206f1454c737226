// Stand-in for Google Mobile Ads 17.2.0 (not served here): a placeholder ad for any non-empty unit id, no network.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();
}
