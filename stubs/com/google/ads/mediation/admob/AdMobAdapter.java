// Stand-in for Google Mobile Ads 17.2.0 (not served here): a placeholder ad for any non-empty unit id, no network.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
