/*
 * Holds one compile-time flag, FEATURE_SYS_SCREENRECORD, fixed to true.
 */
package com.dalrira.android.videoplayer.feature;

public class Feature {

    public final static boolean FEATURE_SYS_SCREENRECORD = true;
}
