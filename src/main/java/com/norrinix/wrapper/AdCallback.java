package com.norrinix.wrapper;

public interface AdCallback {
    void onAdResponse(AdResponse response);
}
