package com.dalrira.android.videoplayer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.dalrira.android.videoplayer.browser.MediaTestBase.reported;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.dalrira.android.avplayer.dialog.AlertDialog;
import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.browser.media.MediaWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TipsDialogActivityTest extends PlayerTestBase {

    @Test
    public void videoFromAnotherAppOpensInFileOpenVideoActivity() throws Exception {
        MediaWrapper video = video("clip.mp4");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(video.getUri(), "video/*");
        Robolectric.buildActivity(TipsDialogActivity.class, view).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(FileOpenVideoActivity.class.getName(), player.getComponent().getClassName());
        controller = Robolectric.buildActivity(FileOpenVideoActivity.class, player).setup();
        idle(200);
        assertPlaying(video);
        assertEquals(View.GONE, controller.get().getSupportActionBar().getCustomView()
                .findViewById(R.id.playlist_toggle).getVisibility());
        assertEquals("3rdParty", reported("play_video").getJSONObject("kv").getString("from"));
    }
}
