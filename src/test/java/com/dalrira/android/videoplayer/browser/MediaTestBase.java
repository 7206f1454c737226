package com.dalrira.android.videoplayer.browser;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.app.QKApplication;
import com.dalrira.android.videoplayer.browser.media.MediaDatabase;
import com.dalrira.android.videoplayer.browser.media.MediaLibrary;
import com.dalrira.android.videoplayer.browser.media.MediaWrapper;
import com.dalrira.android.videoplayer.utils.LocalSettings;
import com.norrinix.sdk.report.QHStatAgent;
import com.norrinix.sdk.report.QHStatAgentTest;
import com.norrinix.sdk.report.stub.ReportReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Videos on the shadowed external storage, indexed by a MediaStore stand-in for the test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MediaTestBase {
    protected File storage;

    @Before
    public void setUpMedia() throws Exception {
        storage = Environment.getExternalStorageDirectory();
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        resetSingletons();
        QKApplication.removeData("delete_video");
        QKApplication.removeData("rename_video");
        LocalSettings.setIsDirectory(false);
        LocalSettings.setDataReportEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** The library and database of one test must not reach the next one's activities and files. */
    @After
    public void resetSingletons() throws Exception {
        for (Class<?> singleton : new Class<?>[]{MediaLibrary.class, MediaDatabase.class}) {
            Field field = singleton.getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** A video file that the MediaStore does not know yet. */
    protected File addFile(String path, long lengthMs, int size, long modifiedMs) throws IOException {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        file.setLastModified(modifiedMs);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(lengthMs));
        return file;
    }

    protected File addVideo(String path, long lengthMs, int size, long modifiedMs) throws IOException {
        File file = addFile(path, lengthMs, size, modifiedMs);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.Video.Media.DURATION, lengthMs);
        values.put(MediaStore.MediaColumns.SIZE, size);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, modifiedMs / 1000);
        QKApplication.getAppContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    protected MainActivity startMain() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForLibrary();
        return activity;
    }

    protected static RecyclerView list(Activity activity) {
        idle();
        return (RecyclerView) activity.findViewById(android.R.id.list);
    }

    protected static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (MediaWrapper media : ((VideoListAdapter) list(activity).getAdapter()).getAll())
            titles.add(media.getTitle());
        return titles;
    }

    protected static View row(Activity activity, String title) {
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++)
            if (title.equals(text(list.getChildAt(i), R.id.ml_item_title)))
                return list.getChildAt(i);
        throw new AssertionError("no row " + title);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper until the condition holds; loads and deletes run on their own threads. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call())
                return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    protected static void waitForLibrary() throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if ("MediaLibrary".equals(thread.getName()))
                thread.join(5000);
        idle();
    }

    /** Uploads what the app reported so far to a local receiver and returns the event's record. */
    public static JSONObject reported(String event) throws Exception {
        ReportReceiver receiver = QHStatAgentTest.receiver(0);
        try {
            QHStatAgentTest.drain();
            QHStatAgent.upload(RuntimeEnvironment.getApplication());
            QHStatAgentTest.drain();
            return QHStatAgentTest.find(QHStatAgentTest.records(receiver, "event"), "id", event);
        } finally {
            receiver.stop();
        }
    }

    public static class TestMediaStore extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, duration INTEGER, _size INTEGER,"
                    + " date_modified INTEGER, _display_name TEXT, title TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query("video", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return "video/*";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert("video", null, values);
            getContext().getContentResolver().notifyChange(uri, null);
            return Uri.withAppendedPath(uri, String.valueOf(id));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int count = db.delete("video", selection, args);
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            int count = db.update("video", values, selection, args);
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        }
    }
}
