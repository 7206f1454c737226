package com.norrinix.common.util;

import com.android.core.update.base.Md5Util;

public class HashUtils {
    public static String md5(String text) {
        return Md5Util.hashString(text);
    }

    /**
     * The md5 of the md5.
     */
    public static String secondaryMd5(String text) {
        return md5(md5(text));
    }
}
