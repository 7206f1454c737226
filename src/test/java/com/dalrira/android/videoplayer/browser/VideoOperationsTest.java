package com.dalrira.android.videoplayer.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;

import com.dalrira.android.avplayer.dialog.AlertDialog;
import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.app.QKApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoOperationsTest extends MediaTestBase {
    private static final long JAN_2 = 1704196800000L; // 2024-01-02 12:00 UTC

    private MainActivity activity;
    private File a;

    private void startWithVideos() throws Exception {
        a = addVideo("Movies/a.mp4", 1000, 2048, JAN_2);
        addVideo("Movies/b.mp4", 1000, 10, JAN_2);
        activity = startMain();
    }

    private void selectA() {
        row(activity, "a").performLongClick();
        idle();
    }

    private AlertDialog renameTo(String name) {
        click(activity, R.id.five_bottom_button_layout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText1)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    private int mediaStoreRows() {
        Cursor c = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    @Test
    public void selectAllThenDeleteRemovesFilesAndRows() throws Exception {
        startWithVideos();
        selectA();
        click(activity, R.id.action_bar_batch_btn_select_all_layout);
        click(activity, R.id.first_bottom_button_layout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil(() -> list(activity).getAdapter().getItemCount() == 0);
        assertFalse(a.exists());
        assertEquals(0, mediaStoreRows());
        assertEquals(2, QKApplication.readData("delete_video"));
        assertFalse(activity.getFragment().isActionMode());
        reported("delete");
    }

    @Test
    public void deletingAFolderRemovesItsRow() throws Exception {
        startWithVideos();
        addVideo("DCIM/c.mp4", 1000, 10, JAN_2);
        activity.onOptionsItemSelected(BaseBrowserActivity.MenuId.DIR_BY_VIEW);
        waitForLibrary();
        list(activity).getChildAt(1).performLongClick();
        click(activity, R.id.first_bottom_button_layout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil(() -> list(activity).getAdapter().getItemCount() == 1);
        assertFalse(a.exists());
        assertEquals("DCIM", text(list(activity).getChildAt(0), R.id.video_browser_folder_item_title));
    }

    @Test
    public void renameShowsTheNewName() throws Exception {
        startWithVideos();
        selectA();
        renameTo("holiday");

        assertFalse(a.exists());
        assertTrue(new File(a.getParentFile(), "holiday.mp4").exists());
        assertEquals(Arrays.asList("b", "holiday"), titles(activity));
        assertEquals("holiday", text(list(activity).getChildAt(1), R.id.ml_item_title));
        reported("rename");
    }

    @Test
    public void renameRefusesAnEmptyOrTakenName() throws Exception {
        startWithVideos();
        selectA();
        renameTo(" ");
        assertEquals(activity.getString(R.string.media_rename_invalid), ShadowToast.getTextOfLatestToast());
        renameTo("b");
        assertEquals(activity.getString(R.string.media_rename_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(a.exists());
        assertEquals(Arrays.asList("a", "b"), titles(activity));
    }

    @Test
    public void shareSendsTheVideo() throws Exception {
        startWithVideos();
        selectA();
        click(activity, R.id.third_bottom_button_layout);

        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.parse("content://media/external/video/media/1"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        reported("share");
    }

    @Test
    public void detailsShowTheVideosFacts() throws Exception {
        startWithVideos();
        selectA();
        click(activity, R.id.seventh_bottom_button_layout);

        View details = ShadowDialog.getLatestDialog().findViewById(R.id.details_table_layout);
        assertEquals("a", text(details, R.id.details_name_value));
        assertEquals(a.getPath(), text(details, R.id.details_storage_path_value));
        assertEquals(Formatter.formatFileSize(activity, 2048), text(details, R.id.details_file_size_value));
        assertEquals("2024/01/02", text(details, R.id.details_modified_time_value));
        reported("detail");
    }
}
