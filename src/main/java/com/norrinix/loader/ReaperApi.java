package com.norrinix.loader;

import reaper.core.impl.AdRequest2;

import com.norrinix.reaper.BumpVersion;

/**
 * The SDK's entry: hands out a requester for each of the app's ad positions.
 */
public class ReaperApi {
    private final AdRequest2 mAdRequest;
    private final String mVersion;

    public ReaperApi(AdRequest2 adRequest, String version) {
        mAdRequest = adRequest;
        mVersion = version;
    }

    /**
     * False once the SDK has been bumped to another version than the one this instance serves.
     */
    public boolean isValid() {
        return mAdRequest != null && BumpVersion.value().equals(mVersion);
    }

    public AdRequester getAdRequester(String posId, boolean preload) {
        return new AdRequester(mAdRequest, posId);
    }

    public void reportPV(String posId) {
        mAdRequest.reportPV(posId);
    }

    public void updateGDPRConsent(boolean personalized) {
        mAdRequest.updateGDPRConsent(personalized);
    }

    @Override
    public String toString() {
        return "ReaperApi{version=" + mVersion + "}";
    }
}
