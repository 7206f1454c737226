package com.norrinix.config;

public class ReaperConfigFetcher {
    public static boolean SERVER_TEST_MODE = false;
}
