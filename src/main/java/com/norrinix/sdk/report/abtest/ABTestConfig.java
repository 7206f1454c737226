package com.norrinix.sdk.report.abtest;

import java.util.Map;

public class ABTestConfig {
    public String channel;
    public boolean debug;
    public String userId;
    public Map<String, Boolean> options;
}
