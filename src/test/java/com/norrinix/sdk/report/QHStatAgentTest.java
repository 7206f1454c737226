package com.norrinix.sdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norrinix.sdk.report.common.FileUtils;
import com.norrinix.sdk.report.common.Logger;
import com.norrinix.sdk.report.common.SdkSettings;
import com.norrinix.sdk.report.dispatch.EventDispatcher;
import com.norrinix.sdk.report.remote.RemoteConfig;
import com.norrinix.sdk.report.social.Platform;
import com.norrinix.sdk.report.social.SocialReport;
import com.norrinix.sdk.report.stub.ReportReceiver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QHStatAgentTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private ReportReceiver receiver;
    @Rule
    public TemporaryFolder configs = new TemporaryFolder();

    /** Points the agent at a new receiver on the given port (0: any free one), with no configs. */
    public static ReportReceiver receiver(int port) throws Exception {
        File none = Files.createTempDirectory("report-configs").toFile();
        none.deleteOnExit();
        return receiver(port, none);
    }

    public static ReportReceiver receiver(int port, File configs) throws Exception {
        ReportReceiver receiver = new ReportReceiver(configs, port);
        ReportConfig.setServerUrls(new ServerUrls(receiver.url(), null, receiver.url() + "/config", receiver.url(), receiver.url()));
        return receiver;
    }

    /** Waits until the agent thread has run everything queued so far. */
    public static void drain() throws Exception {
        for (int i = 0; i < 3; i++) EventDispatcher.executor.submit(() -> { }).get();
    }

    /** The records of one kind in all uploads the receiver got, with each upload's tags. */
    public static List<JSONObject> records(ReportReceiver receiver, String kind) throws Exception {
        List<JSONObject> records = new ArrayList<>();
        for (JSONObject body : receiver.received("/pstat/plog.php")) {
            JSONArray array = body.optJSONArray(kind);
            for (int i = 0; array != null && i < array.length(); i++) records.add(array.getJSONObject(i).put("tags", body.get("tags")));
        }
        return records;
    }

    public static JSONObject find(List<JSONObject> records, String key, String value) {
        for (JSONObject record : records) if (value.equals(record.optString(key))) return record;
        throw new AssertionError(value + " not in " + records);
    }

    @After
    public void stop() {
        if (receiver != null) receiver.stop();
    }

    @Test
    public void eventsMadeWhileTheReceiverIsDownAreSentWhenItIsBack() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        receiver(port).stop();
        QHStatAgent.resumeSession(app);
        QHStatAgent.trackEvent(app, "offline");
        QHStatAgent.reportPushEvent(app, "m0", 1);
        QHStatAgent.upload(app);
        drain();
        assertTrue(QHStatAgent.uploadFailed);
        // A process killed while writing a record leaves half a line behind.
        Files.write(new File(FileUtils.getDataDir(app) + SdkSettings.persistencePath + "records").toPath(),
                "{\"k\":\"ev".getBytes("UTF-8"), StandardOpenOption.APPEND);

        receiver = receiver(port);
        new NetworkStateListener(app).onConnectivityChanged(true, -101);
        drain();
        find(records(receiver, "event"), "id", "offline");
        assertEquals("m0", find(records(receiver, "event"), "id", "__DC_PUSH__").getJSONObject("kv").getString("id"));
        assertEquals(1, records(receiver, "client").size());
    }

    @Test
    public void pagesErrorsAndCrashesAreUploaded() throws Exception {
        receiver = receiver(0);
        QHStatAgent.startPage(app, "Home");
        QHStatAgent.endPage(app, "Home");
        QHStatAgent.reportError(app, "bad state");
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        QHStatAgent.installExceptionHandler(app);
        drain();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        Thread.setDefaultUncaughtExceptionHandler(previous);
        QHStatAgent.upload(app);
        drain();
        assertTrue(find(records(receiver, "activity"), "page", "Home").has("dur"));
        find(records(receiver, "error"), "error", "bad state");
        assertTrue(find(records(receiver, "error"), "level", "crash").getString("error").contains("boom"));
    }

    @Test
    public void userIdTagsAndSuperPropertiesGoWithTheEvents() throws Exception {
        receiver = receiver(0);
        QHStatAgent.setUserId(app, "u1");
        QHStatAgent.setTags(app, "vip");
        QHStatAgent.setSuperProperties(app, Collections.singletonMap("theme", "dark"));
        HashMap<String, String> more = new HashMap<>();
        more.put("theme", "light");
        more.put("lang", "en");
        QHStatAgent.setSuperPropertiesNoOverwrite(app, more);
        QHStatAgent.trackEventWithMap(app, "open", Collections.singletonMap("lang", "fr"));
        QHStatAgent.upload(app);
        drain();
        JSONObject event = find(records(receiver, "event"), "id", "open");
        assertEquals("dark", event.getJSONObject("kv").getString("theme"));
        assertEquals("fr", event.getJSONObject("kv").getString("lang"));
        assertEquals("u1", event.getJSONObject("tags").getString("u"));
        assertEquals("vip", event.getJSONObject("tags").getString("tag"));
    }

    @Test
    public void pushDownloadSocialAndAccountEventsAreUploaded() throws Exception {
        receiver = receiver(0);
        QHStatAgent.reportPushEvent(app, "m1", 1);
        QHStatAgent.reportDownEvent(app, "r1", 2, "home", "3", "click", null, null,
                QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.A);
        QHStatAgent.reportSocialEvent(app, new SocialReport(Platform.FACEBOOK, "nick"));
        QHStatAgent.registerAccountWithProvider("acc1", "mail", null);
        QHStatAgent.loginAccount("acc1");
        QHStatAgent.trackPayment("coins", 2.5, null);
        QHStatAgent.logoutAccount();
        QHStatAgent.upload(app);
        drain();
        List<JSONObject> events = records(receiver, "event");
        assertEquals("m1", find(events, "id", "__DC_PUSH__").getJSONObject("kv").getString("id"));
        assertEquals("r1", find(events, "id", "__DC_DOWN__").getJSONObject("kv").getString("si"));
        assertEquals("mail", find(events, "id", "$on_register").getJSONObject("kv").getString("accountProvider"));
        assertEquals("acc1", find(events, "id", "$account_login").getJSONObject("kv").getString("accountId"));
        assertEquals(2.5, find(events, "id", "$on_pay").getJSONObject("kv").getDouble("amount"), 0);
        assertEquals("acc1", find(events, "id", "$account_logout").getJSONObject("kv").getString("accountId"));
        assertEquals(Platform.FACEBOOK.ordinal(), find(records(receiver, "social"), "name", "nick").getInt("plat"));
    }

    @Test
    public void deniedEventsAreDroppedAndManualModeWaitsForUpload() throws Exception {
        receiver = receiver(0, configs.getRoot());
        Files.write(configs.newFile(Logger.getAppKey(app) + ".json").toPath(), ("{\"perm\":" + ~(1L << 16) + "}").getBytes("UTF-8"));
        RemoteConfig.fetch(app);
        QHStatAgent.trackEvent(app, "denied");
        drain();
        SdkSettings.applyConfig(new JSONObject("{\"perm\":-1}"));
        ReportConfig.setManualMode(app, true);
        QHStatAgent.trackEvent(app, "held");
        drain();
        assertEquals(0, receiver.received("/pstat/plog.php").size());
        QHStatAgent.upload(app);
        drain();
        ReportConfig.setManualMode(app, false);
        assertEquals("held", records(receiver, "event").get(0).getString("id"));
        assertEquals(1, records(receiver, "event").size());
    }
}
