package com.norrinix.sdk.report.common;

import android.content.Context;

import com.norrinix.sdk.report.storage.EventStore;

/**
 * Stores an uncaught exception as an error record at once, then hands it to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler instance = new CrashHandler();

    public Context context;
    public Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        try {
            EventStore.saveError(context, SessionTracker.getSessionId(context), EventBuilder.buildError(
                    Logger.getStackTraceString(e), "crash", Logger.getActivityName(context),
                    System.currentTimeMillis(), SdkSettings.getBuildInfo()));
        } catch (Throwable t) {
            Logger.exception("CrashHandler", "save", t);
        }
        if (defaultHandler != null) defaultHandler.uncaughtException(thread, e);
    }
}
