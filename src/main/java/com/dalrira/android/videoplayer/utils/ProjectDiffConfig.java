/*
 * Holds a single compile-time flag for soft-decode support, set to false.
 */
package com.dalrira.android.videoplayer.utils;

public class ProjectDiffConfig{

   public	static final boolean sAllowSupportSoftDecode = false;

}
