package com.android.core.update.base;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.core.update.lib.R;
import com.android.core.update.stub.UpdateServer;
import com.dalrira.android.videoplayer.update.UpdateCheck;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * Runs the update flow as the app starts it (UpdateCheck on an activity) against the local update
 * server, whose folder offers version 6 while version 5 is installed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UpdateTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Application app;
    Activity activity;
    UpdateCheck check;
    UpdateServer server;
    File apk;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        installedVersion(5);
        File folder = tmp.newFolder();
        apk = new File(folder, "app.apk");
        Files.write(apk.toPath(), new byte[200000]);
        serveAppId(20191111);
        // Robolectric may hand a test the external cache dir of the test before, with its download
        cachedApk().delete();
        server = new UpdateServer(folder, 0);
        UpdateUtil.serverUrl = server.url();
        UpdateInfoHolder.getInstance().setInfo(null);
        UpdateErrorHolder.getInstance().setError(null);
        // FileProvider keeps its roots per process; each test has its own cache dir
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // as the server's strategy left it on an earlier run: the own server, not the store
        UpdatePrefs.putString(app, "gp_update_type", "2");
        network(ConnectivityManager.TYPE_MOBILE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The app the server's folder holds: the one UpdateCheck names, or another. */
    void serveAppId(int appId) throws Exception {
        Files.write(new File(apk.getParentFile(), "update.properties").toPath(),
                ("appId=" + appId + "\nversionCode=6\nversionName=2.0\nupdateContent=Faster playback\n").getBytes("UTF-8"));
    }

    void installedVersion(int versionCode) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
    }

    void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    void launch() {
        check = new UpdateCheck();
        check.init(activity);
        check.onCheck();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UpdateCheck")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /** Waits for a dialog other than the one given to show. */
    static Dialog awaitDialog(Dialog previous) throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    static String text(Dialog dialog) {
        return text(dialog.getWindow().getDecorView());
    }

    /** Presses AlertDialog.BUTTON_POSITIVE, _NEGATIVE or _NEUTRAL (ignore). */
    static void press(Dialog dialog, int which) {
        View button = !(dialog instanceof CustomDialog) ? ((AlertDialog) dialog).getButton(which)
                : dialog.findViewById(which == AlertDialog.BUTTON_POSITIVE ? R.id.submit
                : which == AlertDialog.BUTTON_NEGATIVE ? R.id.cancel : R.id.ignore);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the download service that the flow started, as the system would. */
    void runStartedService() throws InterruptedException {
        await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(UpdateDownloadService.class, intent).create().get().onHandleIntent(intent);
    }

    File cachedApk() throws Exception {
        return new File(app.getExternalCacheDir(), Md5Util.hashFile(apk) + ".apk");
    }
}
