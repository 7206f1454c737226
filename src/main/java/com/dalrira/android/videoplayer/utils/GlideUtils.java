/*
 * Declares an empty class with no fields or methods.
 */
package com.dalrira.android.videoplayer.utils;

public class GlideUtils {
}
