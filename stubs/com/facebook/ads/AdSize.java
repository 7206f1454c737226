// Stand-in for Facebook Audience Network 5.6.0 (not served here): a placeholder ad for any non-empty placement id, no network.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50, RECTANGLE_HEIGHT_250
}
