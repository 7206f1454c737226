package com.norrinix.sdk.report.dispatch;

import android.content.Context;

import com.norrinix.sdk.report.AbTestTag;
import com.norrinix.sdk.report.QHStatAgent;
import com.norrinix.sdk.report.common.EventBuilder;
import com.norrinix.sdk.report.common.Logger;
import com.norrinix.sdk.report.common.SdkSettings;
import com.norrinix.sdk.report.common.SessionTracker;
import com.norrinix.sdk.report.storage.EventStore;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The single agent thread, and the path of every custom event into the EventStore.
 */
public class EventDispatcher {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "QHStatAgent");
        thread.setDaemon(true);
        return thread;
    });

    public static void postEvent(Context context, String eventId, String label, Map<String, Object> kv, int acc,
                                 QHStatAgent.DataUploadLevel level, QHStatAgent.SamplingPlan plan,
                                 String testCase, AbTestTag abTestTag) {
        try {
            Context ctx = SdkSettings.resolveContext(context);
            if (!SdkSettings.getPermissions(ctx).isEnabled(16)) {
                Logger.warn(QHStatAgent.TAG, "Qdas SDK  没有开通'自定义事件'权限，如需开通，请联系数据中心");
                return;
            }
            if (plan != QHStatAgent.SamplingPlan.NONE && !SdkSettings.shouldReport(ctx, plan.name())) return;
            if (EventStore.instance == null) {
                EventStore.init(ctx);
            }
            EventStore.instance.saveWithSession(ctx, Logger.getAppKey(ctx), "event", SessionTracker.getSessionId(ctx),
                    EventBuilder.buildEvent(ctx, eventId, label, kv, acc, testCase, abTestTag, System.currentTimeMillis()), level);
            if (level == QHStatAgent.DataUploadLevel.L9) {
                Logger.flushData(ctx, true);
            } else {
                EventStore.checkUpload(ctx);
            }
        } catch (Throwable e) {
            Logger.exception(QHStatAgent.TAG, "postEvent", e);
        }
    }
}
