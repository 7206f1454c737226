package com.norrinix.common;

import com.alibaba.fastjson.JSONObject;

public class ReaperJSONObject extends JSONObject {
}
