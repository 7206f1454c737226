package com.dalrira.android.videoplayer.browser;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalrira.android.avplayer.dialog.AlertDialog;
import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.browser.media.MediaLibrary;
import com.dalrira.android.videoplayer.ui.activity.TipsDialogActivity;
import com.dalrira.android.videoplayer.ui.activity.VideoPickerExt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoBrowsingTest extends MediaTestBase {
    private static final long JAN_2 = 1704196800000L; // 2024-01-02 12:00 UTC
    private static final long DAY = 86400000L;

    @Test
    public void gridShowsEveryVideoWithTitleLengthAndDate() throws Exception {
        addVideo("Movies/beach.mp4", 65000, 300, JAN_2);
        addVideo("DCIM/Camera/cat.mkv", 3725000, 100, JAN_2 + DAY);
        MainActivity activity = startMain();

        assertEquals(Arrays.asList("beach", "cat"), titles(activity));
        View cat = row(activity, "cat");
        assertEquals("00:00/1:02:05", text(cat, R.id.ml_item_time));
        assertEquals("2024/01/03", text(cat, R.id.ml_item_lastmodified));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void noVideosShowsTheEmptyView() throws Exception {
        MainActivity activity = startMain();
        assertEquals(0, list(activity).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void mainStartedDuringALoadHidesItsProgressWhenTheLoadEnds() throws Exception {
        addVideo("Movies/a.mp4", 1000, 10, JAN_2);
        MediaLibrary library = MediaLibrary.getInstance();
        MainActivity activity;
        synchronized (library) {
            library.scanMediaItems();
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        waitForLibrary();
        assertEquals(View.GONE, activity.findViewById(R.id.refresh_progress).getVisibility());
        assertEquals(Arrays.asList("a"), titles(activity));
    }

    @Test
    public void folderViewOpensTheVideosOfOneFolder() throws Exception {
        addVideo("Movies/a.mp4", 1000, 10, JAN_2);
        addVideo("Movies/b.mp4", 1000, 10, JAN_2);
        addVideo("DCIM/Camera/c.mp4", 1000, 10, JAN_2);
        MainActivity activity = startMain();
        activity.onOptionsItemSelected(BaseBrowserActivity.MenuId.DIR_BY_VIEW);

        View movies = list(activity).getChildAt(1);
        assertEquals("Movies", text(movies, R.id.video_browser_folder_item_title));
        assertEquals(activity.getString(R.string.mmvideo_total_items, 2), text(movies, R.id.video_browser_folder_item_count));
        movies.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(new File(storage, "Movies").getPath(), intent.getStringExtra("group"));
        SecondaryActivity folder = Robolectric.buildActivity(SecondaryActivity.class, intent).setup().get();
        assertEquals(Arrays.asList("a", "b"), titles(folder));
        assertEquals("Movies", text(folder.getWindow().getDecorView(), R.id.action_bar_title));
        reported("directory");
    }

    @Test
    public void sortByDateAndSizeIsKeptAcrossStarts() throws Exception {
        addVideo("Movies/a.mp4", 1000, 100, JAN_2 + 2 * DAY);
        addVideo("Movies/b.mp4", 1000, 300, JAN_2);
        addVideo("Movies/c.mp4", 1000, 200, JAN_2 + DAY);
        MainActivity activity = startMain();
        assertEquals(Arrays.asList("a", "b", "c"), titles(activity));
        activity.onOptionsItemSelected(BaseBrowserActivity.MenuId.DATE);
        assertEquals(Arrays.asList("a", "c", "b"), titles(activity));
        activity.onOptionsItemSelected(BaseBrowserActivity.MenuId.LENGTH);
        assertEquals(Arrays.asList("b", "c", "a"), titles(activity));

        activity = startMain();
        assertEquals(Arrays.asList("b", "c", "a"), titles(activity));
        activity.onOptionsItemSelected(BaseBrowserActivity.MenuId.NAME);
        assertEquals(Arrays.asList("a", "b", "c"), titles(activity));
    }

    @Test
    public void newVideosShowAfterAMediaStoreChangeAndARefresh() throws Exception {
        MainActivity activity = startMain();
        addVideo("Movies/a.mp4", 1000, 10, JAN_2);
        waitForLibrary();
        assertEquals(Arrays.asList("a"), titles(activity));
        addFile("Download/new.mp4", 1000, 10, JAN_2);
        click(activity, R.id.action_bar_refresh);
        waitForLibrary();
        assertEquals(Arrays.asList("a", "new"), titles(activity));
    }

    @Test
    public void pickerReturnsThePickedVideo() throws Exception {
        addVideo("Movies/a.mp4", 1000, 10, JAN_2);
        File b = addVideo("Movies/b.mp4", 1000, 10, JAN_2);
        TipsDialogActivity tips = Robolectric.buildActivity(TipsDialogActivity.class,
                new Intent(Intent.ACTION_PICK).setType("video/*")).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent pick = shadowOf(tips).getNextStartedActivityForResult().intent;
        VideoPickerExt picker = Robolectric.buildActivity(VideoPickerExt.class, pick).setup().get();
        waitForLibrary();
        int[] listOnScreen = new int[2];
        list(picker).getLocationOnScreen(listOnScreen);
        assertTrue(listOnScreen[1] >= picker.getSupportActionBar().getHeight());
        list(picker).getChildAt(1).performClick();
        // a pull-to-refresh keeps the pick
        picker.onRefresh();
        waitForLibrary();
        click(picker, R.id.second_bottom_button);
        shadowOf(tips).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertEquals(Activity.RESULT_OK, shadowOf(tips).getResultCode());
        assertEquals(Uri.fromFile(b), shadowOf(tips).getResultIntent().getData());
    }
}
