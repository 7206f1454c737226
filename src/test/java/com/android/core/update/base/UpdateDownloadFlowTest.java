package com.android.core.update.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.widget.TextView;
import android.provider.Settings;

import com.android.core.update.lib.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class UpdateDownloadFlowTest extends UpdateTestBase {

    private Intent downloadAndInstall() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        launch();
        press(awaitDialog(null), AlertDialog.BUTTON_POSITIVE);
        runStartedService();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void downloadShowsProgressThenInstalls() throws Exception {
        Intent install = downloadAndInstall();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith(cachedApk().getName()));
        assertTrue(cachedApk().exists());
        assertTrue(logged("checkNewVersion update:5006"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(nm.getNotificationChannel("update_lib_chanel_10011") != null);
        boolean full = false;
        for (Intent cast : shadowOf(app).getBroadcastIntents()) {
            full |= cast.getIntExtra(UpdateConstants.progressExtraKey, 0) == 100;
        }
        assertTrue(full);
    }

    @Test
    public void corruptDownloadIsRefused() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        launch();
        Dialog prompt = awaitDialog(null);
        String offered = cachedApk().getName();
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        press(prompt, AlertDialog.BUTTON_POSITIVE);
        runStartedService();
        await(() -> UpdateErrorHolder.getInstance().getError() != null);
        assertEquals(3002, UpdateErrorHolder.getInstance().getError().code);
        assertFalse(new File(app.getExternalCacheDir(), offered).exists());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutWifiTheDownloadWaitsForConfirm() throws Exception {
        launch();
        Dialog prompt = awaitDialog(null);
        press(prompt, AlertDialog.BUTTON_POSITIVE);
        Dialog wifi = awaitDialog(prompt);
        assertTrue(text(wifi).contains(app.getString(R.string.to_download_in_wifi_tips)));
        assertEquals(app.getString(android.R.string.ok), ((TextView) wifi.findViewById(R.id.submit)).getText());
        assertNull(shadowOf(app).peekNextStartedService());
        press(wifi, AlertDialog.BUTTON_POSITIVE);
        assertEquals(UpdateConstants.downloadActionIntent, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void beforeOreoInstallAsksForUnknownSourcesFirst() throws Exception {
        Files.copy(apk.toPath(), cachedApk().toPath());
        launch();
        Dialog prompt = awaitDialog(null);
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            press(prompt, AlertDialog.BUTTON_POSITIVE);
            Dialog ask = awaitDialog(prompt);
            assertTrue(text(ask).contains(app.getString(R.string.has_no_install_permission)));
            press(ask, AlertDialog.BUTTON_POSITIVE);
            ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_SECURITY_SETTINGS, settings.intent.getAction());
            Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
            check.onActivityResult(settings.requestCode, Activity.RESULT_OK, null);
            check.onResume();
            assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void eachPhaseIsReportedToTheServer() throws Exception {
        downloadAndInstall();
        installedVersion(6);
        UpdatePrefs.remove(app, "check_time");
        launch();
        Set<String> phases = new HashSet<>();
        await(() -> {
            for (JSONObject report : server.reports) {
                phases.add(report.optString("processPhase") + report.optString("result"));
            }
            return phases.containsAll(Arrays.asList("1SUCCESS", "2SUCCESS", "4SUCCESS"));
        });
        // the check after the install ends with no update, and leaves no task for the next test
        await(() -> logged("checkNewVersion Error:UpdateError 1002"));
    }
}
