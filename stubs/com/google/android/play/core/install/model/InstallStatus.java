// Stand-in for Google Play Core's in-app update (not served): install status constants.
package com.google.android.play.core.install.model;

public class InstallStatus {
    public static final int DOWNLOADED = 11;
}
