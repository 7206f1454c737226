/*
 * Entry points for the ad server. An ad request is posted to the test or live endpoint depending
 * on the global server test mode flag, and tracking URLs are fetched with a plain GET.
 */
package com.norrinix.net;

import com.norrinix.config.ReaperConfigFetcher;
import com.norrinix.loader.entity.AdReqObj;
import com.norrinix.loader.entity.AdResponseObj;
import com.norrinix.loader.entity.TrackResponseObj;

public class AdApi {
    public static String adUrl = "http://127.0.0.1:8092/api/sdkPullAds.do";
    public static String testAdUrl = "http://127.0.0.1:8092/api/sdkPullAds.do";


    /**
     * NetRequests.post serializes and encrypts the request object, and the callback gets the
     * parsed response on the main thread.
     */
    public static void requestAds(final AdReqObj req, HttpCallback<AdResponseObj> callback) {
        if (ReaperConfigFetcher.SERVER_TEST_MODE) {
            NetRequests.post(testAdUrl, req, callback);
        } else {
            NetRequests.post(adUrl, req, callback);
        }
    }

    public static void requestTrack(final String url, HttpCallback<TrackResponseObj> callback) {
        // A creative may carry no track for an event: nothing is sent then.
        if (url == null) {
            return;
        }
        NetRequests.get(url, callback);
    }
}
