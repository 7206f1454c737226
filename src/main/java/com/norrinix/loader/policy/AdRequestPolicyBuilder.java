package com.norrinix.loader.policy;

public interface AdRequestPolicyBuilder {
    AdRequestPolicy build();

    AdRequestPolicyBuilder setTimeOut(long millis);
}
