// Stand-in for the MoPub SDK 5.3.0 (not served here): a placeholder ad for any non-empty ad unit id, no network.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    MISSING_AD_UNIT_ID, VIDEO_PLAYBACK_ERROR
}
