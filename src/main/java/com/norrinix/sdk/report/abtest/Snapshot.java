package com.norrinix.sdk.report.abtest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The experiments last received from the AB test server.
 */
public class Snapshot extends JSONObject {
    Snapshot(String json) throws JSONException {
        super(json);
    }
}
