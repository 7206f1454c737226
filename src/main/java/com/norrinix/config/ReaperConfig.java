package com.norrinix.config;

public class ReaperConfig {
    public static final String REAPER_ACTIVATE_FILENAME = ".reaper_activate";
    public static final String REAPER_ACTION_FILENAME = ".reaper_action";
    public static final String TIME_STAMP = "time_stamp";
}
