package com.android.core.update.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.net.ConnectivityManager;

import org.junit.Test;

public class UpdateCheckFlowTest extends UpdateTestBase {

    @Test
    public void storeWithoutUpdateThenServerWithoutNewerVersion() throws Exception {
        UpdatePrefs.remove(app, "gp_update_type");
        installedVersion(6);
        launch();
        await(() -> logged("Error:UpdateError 5007"));
        await(() -> "2".equals(UpdatePrefs.getString(app, "gp_update_type")));
        UpdatePrefs.remove(app, "check_time");
        launch();
        await(() -> logged("Error:UpdateError 1002"));
    }

    @Test
    public void newerVersionIsPromptedWithTheServerText() throws Exception {
        launch();
        Dialog prompt = awaitDialog(null);
        assertTrue(text(prompt).contains("Faster playback"));
        assertTrue(logged("checkNewVersion show"));
    }

    @Test
    public void cancelThenIgnoreSkipsTheVersion() throws Exception {
        launch();
        Dialog prompt = awaitDialog(null);
        press(prompt, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(logged("checkNewVersion cancel"));
        UpdatePrefs.remove(app, "check_time");
        launch();
        press(awaitDialog(prompt), AlertDialog.BUTTON_NEUTRAL);
        assertTrue(logged("checkNewVersion ignore"));
        UpdatePrefs.remove(app, "check_time");
        launch();
        await(() -> logged("Error:UpdateError 1001"));
    }

    @Test
    public void aRefusedCheckGivesNoInfoAndARefusedReportIsSentAgain() throws Exception {
        launch();
        press(awaitDialog(null), AlertDialog.BUTTON_NEGATIVE);
        serveAppId(1);
        installedVersion(6);
        UpdatePrefs.remove(app, "check_time");
        UpdatePrefs.remove(app, "update_strategy_time");
        launch();
        await(() -> logged("Error:UpdateError 2001") && !UpdatePrefs.getString(app, "reprot_content").isEmpty());
        Thread.sleep(300);
        assertFalse(logged("Error:UpdateError 2007"));
        assertTrue(server.reports.isEmpty());
        serveAppId(20191111);
        UpdatePrefs.remove(app, "check_time");
        launch();
        await(() -> server.reports.size() == 1);
        assertEquals("4", server.reports.get(0).getString("processPhase"));
    }

    @Test
    public void anInAppUpdateResultIsReportedWithTheAppsVersionName() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.1.0";
        launch();
        awaitDialog(null);
        check.onActivityResult(9102, Activity.RESULT_OK, null);
        await(() -> server.reports.size() == 1);
        assertEquals("3", server.reports.get(0).getString("processPhase"));
        assertEquals("2.1.0", server.reports.get(0).getString("versionName"));
    }

    @Test
    public void noNetworkAndServerDownReachTheErrorCallback() throws Exception {
        network(-1);
        launch();
        assertTrue(logged("Error:UpdateError 2003"));
        network(ConnectivityManager.TYPE_WIFI);
        server.stop();
        launch();
        await(() -> logged("Error:UpdateError 2004"));
    }
}
