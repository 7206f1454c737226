package com.norrinix.sdk.report.abtest;

public class AbTestLog {
    public static boolean enabled = false;
}
