// Stand-in for the Mintegral SDK (MAL 10.2.41, not served here): a placeholder ad for any non-empty unit id, no network.
package com.mintegral.msdk.out;

/**
 * Its images are left empty: the media view shows a plain one.
 */
public class Campaign {
    private final String unitId;

    Campaign(String unitId) {
        this.unitId = unitId;
    }

    public String getAppName() {
        return "App " + unitId;
    }

    public String getAppDesc() {
        return "Description " + unitId;
    }

    public String getAdCall() {
        return "Install " + unitId;
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }
}
