// Stand-in for the MoPub SDK 5.3.0 (not served here): a placeholder ad for any non-empty ad unit id, no network.
package com.mopub.nativeads;

public enum NativeErrorCode {
    EMPTY_AD_RESPONSE
}
