// Stand-in for Google Play Core's in-app update (not served): the store's answer, no update available.
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {
    /** 0: install status unknown. */
    public int installStatus() {
        return 0;
    }

    /** 1: update not available. */
    public int updateAvailability() {
        return 1;
    }

    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return false;
    }
}
