package com.norrinix.net;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    public Map<String, String> paramMap = new HashMap<String, String>();
}
