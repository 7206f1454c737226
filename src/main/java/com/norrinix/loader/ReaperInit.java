/*
 * Creates and caches a single process-wide ReaperApi, reusing the cached one while its isValid()
 * reports true and otherwise building a new one from an AdRequest2 on the given context.
 * getReaperApi returns whatever init last stored, which is null before the first init.
 */
package com.norrinix.loader;

import reaper.core.impl.AdRequest2;

import android.content.Context;
import android.util.Log;

import com.norrinix.common.utils.Logger;
import com.norrinix.reaper.BumpVersion;

public class ReaperInit {
    private static final String TAG = "ReaperInit";

    private static ReaperApi sApi;
    private static final boolean DEBUG_REAPER_PATCH = true;

    public static ReaperApi getReaperApi() {
        return sApi;
    }

    public static ReaperApi init(Context context) {
        int myUid = android.os.Process.myUid();
        int myPid = android.os.Process.myPid();
        int uid = context.getApplicationInfo().uid;
        // The flag is a constant true, so every init logs its caller's stack trace and the ids.
        if (DEBUG_REAPER_PATCH) {
            Logger.debug(TAG, "Init Stack Trace: " + Log.getStackTraceString(new Throwable()));
            Logger.debug(TAG, "Init ReaperApi, myUid: " + myUid + " myPid: " + myPid + " uid: " + uid);
        }
        // A mismatch is only logged; initialization still proceeds.
        if (myUid != uid) {
            Logger.warn("Init ReaperApi in uid different from context will cause some problems," +
                    " myUid: " + myUid + " uid: " + uid);
        }
        // Reuse the existing instance while it is still valid
        if (sApi != null && sApi.isValid()) {
            Logger.warn(TAG, "already init, use : " + sApi);
            return sApi;
        }

        final AdRequest2 request = new AdRequest2(context);
        // Overwrites the cached instance, including a stale one that failed isValid().
        sApi = new ReaperApi(request, BumpVersion.value());

        return sApi;
    }
}
