package com.norrinix.loader.policy;

import com.norrinix.loader.listener.AdListener;

public interface AdRequestPolicy {
    int getType();

    AdListener getListener();

    long getTimeOut();

    long getFirstRequestTime();
}
