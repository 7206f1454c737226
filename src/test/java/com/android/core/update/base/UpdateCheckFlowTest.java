package com.android.core.update.base;

import static org.junit.Assert.assertTrue;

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
