/*
 * Reacts to network-monitor callbacks by catching up on reporting once a network is usable, then
 * asking ConfigLoader to reload. On screen-on or a connectivity change with a network available,
 * it refreshes the session and picks one of two paths. If nothing was sent today, it retries an
 * immediate upload, but only after an earlier failure. Otherwise it waits a second and flushes any
 * stored events. It relies on QHStatAgent's package-level sessionStartTime, uploadFailed and
 * uploading fields.
 */
package com.norrinix.sdk.report;

import android.content.Context;

import com.norrinix.sdk.report.common.DateRecorder;
import com.norrinix.sdk.report.common.Logger;
import com.norrinix.sdk.report.common.NetworkMonitor;
import com.norrinix.sdk.report.common.SessionTracker;
import com.norrinix.sdk.report.dispatch.ConfigLoader;
import com.norrinix.sdk.report.storage.EventStore;

final class NetworkStateListener implements NetworkMonitor.Listener {
    final Context context;

    NetworkStateListener(Context context) {
        this.context = context;
    }

    @Override
    public void onScreenOff() {

    }

    @Override
    public void onScreenOn(boolean networkIsAvailabl, int networkClass) {
        Logger.debug("QHStatAgent", "onScreenOn:networkIsAvailable="
                + networkIsAvailabl + ",networkClass=" + networkClass);
        if (networkIsAvailabl) {
            handleNetworkAvailable();

            ConfigLoader.reload(false);
        }
    }

    @Override
    public void onConnectivityChanged(boolean networkIsAvailable, int networkClass) {
        Logger.debug("QHStatAgent", "onConnectivityChanged:networkIsAvailable="
                + networkIsAvailable + ",networkClass=" + networkClass);
        if (networkIsAvailable) {
            handleNetworkAvailable();

            ConfigLoader.reload(false);
        }
    }

    private void handleNetworkAvailable() {
        // Nothing happens unless a session start was marked today, which recordResume does on a
        // first session. Without it, both upload paths are skipped.
        if (!DateRecorder.isToday(context, DateRecorder.Key.StartDate.name())) {
            return;
        }
        SessionTracker.ensureSession(context, QHStatAgent.sessionStartTime);

        if (!DateRecorder.isToday(context, DateRecorder.Key.LastSendDate.name())) {
            if (QHStatAgent.uploadFailed) {
                Logger.debug("QHStatAgent", "立即上报");
                if (QHStatAgent.uploading)
                    return;
                QHStatAgent.uploading = true;
                Logger.flushData(context, true);
                QHStatAgent.uploading = false;
            }
        } else {
            try {
                // The one-second sleep runs on the callback's thread before the store is checked.
                // An exception here, including an interrupt, is swallowed.
                Thread.sleep(1000);
                if (!EventStore.isEmpty(context)) {
                    Logger.debug("QHStatAgent", "has data, starting...");
                    Logger.flushData(context, false);
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
