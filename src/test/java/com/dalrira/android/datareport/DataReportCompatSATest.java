package com.dalrira.android.datareport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.norrinix.sdk.report.QHStatAgentTest.drain;
import static com.norrinix.sdk.report.QHStatAgentTest.find;
import static com.norrinix.sdk.report.QHStatAgentTest.records;

import com.dalrira.android.videoplayer.utils.LocalSettings;
import com.norrinix.sdk.report.QHStatAgent;
import com.norrinix.sdk.report.QHStatAgentTest;
import com.norrinix.sdk.report.stub.ReportReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataReportCompatSATest {
    private static final String[] EVENTS = {"playing_list", "delete", "share", "rename", "detail", "setting", "directory"};
    private ReportReceiver receiver;

    private void useTheApp() throws Exception {
        receiver = QHStatAgentTest.receiver(0);
        DataReportCompatSA report = DataReportCompatSA.getInstance();
        report.onResume();
        HashMap<String, String> map = new HashMap<>();
        map.put("from", "camera");
        report.reportDataEvent("play_video", map);
        for (String event : EVENTS) report.reportDataEvent(event, null);
        report.onPause();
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
        LocalSettings.setDataReportEnabled(true);
        useTheApp();
        List<JSONObject> events = records(receiver, "event");
        assertEquals("camera", find(events, "id", "play_video").getJSONObject("kv").getString("from"));
        for (String event : EVENTS) find(events, "id", event);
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
