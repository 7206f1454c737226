package com.dalrira.android.datareport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.norrinix.sdk.report.QHStatAgentTest.drain;
import static com.norrinix.sdk.report.QHStatAgentTest.find;
import static com.norrinix.sdk.report.QHStatAgentTest.records;

import com.dalrira.android.videoplayer.browser.MainActivity;
import com.dalrira.android.videoplayer.browser.MediaTestBase;
import com.dalrira.android.videoplayer.utils.LocalSettings;
import com.norrinix.sdk.report.QHStatAgent;
import com.norrinix.sdk.report.QHStatAgentTest;
import com.norrinix.sdk.report.stub.ReportReceiver;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class DataReportCompatSATest extends MediaTestBase {
    private ReportReceiver receiver;

    /** Opens the main screen, turns on the directory view and leaves, then uploads what was reported. */
    private void useTheApp() throws Exception {
        receiver = QHStatAgentTest.receiver(0);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitForLibrary();
        LocalSettings.setIsDirectory(true);
        main.pause();
        drain();
        QHStatAgent.upload(RuntimeEnvironment.getApplication());
        drain();
    }

    @After
    public void stop() {
        LocalSettings.setDataReportEnabled(true);
        receiver.stop();
    }

    @Test
    public void eventsAndSessionsReachTheReceiver() throws Exception {
        useTheApp();
        find(records(receiver, "event"), "id", "directory");
        assertTrue(records(receiver, "activity").get(0).getLong("dur") >= 0);
        assertEquals(1, records(receiver, "client").size());
    }

    @Test
    public void nothingIsSentWithTheSettingOff() throws Exception {
        LocalSettings.setDataReportEnabled(false);
        useTheApp();
        assertEquals(0, receiver.received("/pstat/plog.php").size());
    }
}
