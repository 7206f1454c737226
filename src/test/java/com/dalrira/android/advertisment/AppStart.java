package com.dalrira.android.advertisment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrira.android.videoplayer.app.QKApplication;
import com.dalrira.android.videoplayer.browser.FileDirectoryFragment;
import com.dalrira.android.videoplayer.browser.MainActivity;
import com.dalrira.android.videoplayer.browser.VideoGridFragment;
import com.dalrira.android.videoplayer.utils.LocalSettings;
import com.norrinix.sdk.report.QHStatAgentTest;
import com.norrinix.sdk.report.stub.ReportReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a tap on its launcher icon would: the application from the manifest, then the
 * manifest's launcher activity, printing each screen's texts and writing it to target/app-start-*.png.
 * The statistics agent reports to the stand-in ReportReceiver.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void firstStartAsksConsentThenShowsMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof QKApplication);
        assertEquals(app, QKApplication.getAppContext());
        ReportReceiver stats = QHStatAgentTest.receiver(0);

        Activity splash = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull("consent dialog", consent);
        assertTrue(consent.isShowing());
        show("consent", splash, consent);

        tap(consent.getWindow().getDecorView(), app.getString(com.dalrira.android.videoplayer.R.string.agree));
        Activity main = allowPermissionsAndFollow(splash);
        assertEquals(LocalSettings.getIsDirectory() ? FileDirectoryFragment.class : VideoGridFragment.class,
                ((MainActivity) main).getFragment().getClass());
        show("main", main, null);

        // a second start skips the dialog
        ShadowDialog.reset();
        Activity again = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(allowPermissionsAndFollow(again) instanceof MainActivity);
        System.out.println("stand-in stats server got " + stats.received("/pstat/plog.php").size() + " upload(s)");
        stats.stop();
    }

    private static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The user allows what the activity asks for in the system dialog; returns the next screen. */
    private static Activity allowPermissionsAndFollow(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadow.getNextStartedActivity();
        while (next != null && (next.getComponent() == null
                || !activity.getPackageName().equals(next.getComponent().getPackageName()))) {
            next = shadow.getNextStartedActivity(); // the system's permission screen
        }
        assertNotNull("next screen", next);
        return start(next);
    }

    /** A finger tap on the view showing text, sent through root as the window would. */
    public static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        int[] r = new int[2], p = new int[2];
        root.getLocationOnScreen(r);
        v.getLocationOnScreen(p);
        float x = p[0] - r[0] + v.getWidth() / 2f, y = p[1] - r[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void texts(View v, StringBuilder out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("  ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Prints the texts on screen and writes the screen, with the dialog over it, as a PNG. */
    public static void show(String name, Activity activity, Dialog dialog) throws Exception {
        View decor = activity.getWindow().getDecorView();
        StringBuilder out = new StringBuilder("== " + name + " (" + activity.getClass().getSimpleName() + ")\n");
        texts(decor, out);
        int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null) {
            View d = dialog.getWindow().getDecorView();
            out.append(" dialog:\n");
            texts(d, out);
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate((w - d.getWidth()) / 2f, (h - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        System.out.print(out);
        File png = new File("target", "app-start-" + name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("  -> " + png.getAbsolutePath());
    }
}
