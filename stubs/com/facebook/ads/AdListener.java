// Stand-in for Facebook Audience Network 5.6.0 (not served here): a placeholder ad for any non-empty placement id, no network.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
