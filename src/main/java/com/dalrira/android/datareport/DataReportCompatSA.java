package com.dalrira.android.datareport;

import com.dalrira.android.videoplayer.app.QKApplication;
import com.dalrira.android.videoplayer.utils.LocalSettings;
import com.norrinix.sdk.report.QHStatAgent;

import java.util.Map;

/**
 * Hands the app's events and page sessions to the statistics agent while the user's data report
 * setting is on.
 */
public class DataReportCompatSA {
    private static final DataReportCompatSA sInstance = new DataReportCompatSA();

    public static DataReportCompatSA getInstance() {
        return sInstance;
    }

    public void reportDataEvent(String eventId, Map<String, String> params) {
        if (LocalSettings.getDataReportEnabled()) {
            QHStatAgent.trackEventWithMap(QKApplication.getAppContext(), eventId, params);
        }
    }

    public void onResume() {
        if (LocalSettings.getDataReportEnabled()) {
            QHStatAgent.resumeSession(QKApplication.getAppContext());
        }
    }

    public void onPause() {
        if (LocalSettings.getDataReportEnabled()) {
            QHStatAgent.pauseSession(QKApplication.getAppContext());
        }
    }
}
