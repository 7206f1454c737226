package com.norrinix.reaper;

public class BumpVersion {
    private static final String VERSION = "1.0.42";

    public static String value() {
        return VERSION;
    }
}
