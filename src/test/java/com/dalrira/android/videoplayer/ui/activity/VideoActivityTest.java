package com.dalrira.android.videoplayer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dalrira.android.videoplayer.browser.MediaTestBase.reported;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrira.android.avplayer.dialog.AlertDialog;
import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.browser.media.MediaDatabase;
import com.dalrira.android.videoplayer.browser.media.MediaWrapper;
import com.dalrira.android.videoplayer.browser.view.PopupLayout;
import com.dalrira.android.videoplayer.service.FloatWindowService;
import com.dalrira.android.videoplayer.utils.LocalSettings;
import com.dalrira.android.videoplayer.widget.media.AndroidMediaController;
import com.dalrira.android.videoplayer.widget.media.QikuVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest extends PlayerTestBase {

    @Test
    public void playsVideoFromListWithTitleSeekBarAndPlayPause() throws Exception {
        MediaWrapper a = video("a.mp4"), b = video("b.mp4");
        VideoActivity activity = play(1, a, b);
        assertPlaying(b);
        TextView title = activity.getSupportActionBar().getCustomView().findViewById(R.id.player_overlay_title);
        assertEquals("b.mp4", title.getText().toString());
        reported("play_video");

        idle(10000);
        AndroidMediaController mc = activity.getmMediaController();
        mc.show();
        SeekBar seekBar = mc.findViewById(R.id.seekbar);
        assertEquals(10100 * 1000 / DURATION, seekBar.getProgress(), 2);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 500, true);
        idle(10);
        assertEquals(30000, player().getCurrentPosition(), 100);

        activity.findViewById(R.id.btn_play_or_pause).performClick();
        assertFalse(player().isPlaying());
        activity.findViewById(R.id.btn_play_or_pause).performClick();
        assertTrue(player().isPlaying());
    }

    @Test
    public void reopenedVideoResumesWhereItWasLeft() throws Exception {
        MediaWrapper a = video("a.mp4");
        play(0, a);
        idle(20000);
        controller.pause().stop().destroy();
        assertEquals(20000, MediaDatabase.getInstance().getVideoTimes().get(a.getLocation()), 300);
        play(0, a);
        assertEquals(20000, player().getCurrentPosition(), 500);
    }

    @Test
    public void nextAndPreviousFollowThePlaylist() throws Exception {
        MediaWrapper a = video("a.mp4"), b = video("b.mp4"), c = video("c.mp4");
        VideoActivity activity = play(1, a, b, c);
        activity.findViewById(R.id.btn_next).performClick();
        idle(200);
        assertPlaying(c);
        activity.findViewById(R.id.btn_prev).performClick();
        activity.findViewById(R.id.btn_prev).performClick();
        idle(200);
        assertPlaying(a);
    }

    @Test
    public void completionFollowsTheChosenPlayMode() throws Exception {
        LocalSettings.setLoopType(LocalSettings.LOOP_TYPE);
        MediaWrapper a = video("a.mp4"), b = video("b.mp4");
        VideoActivity activity = play(1, a, b);
        idle(DURATION + 200);
        assertPlaying(a);

        activity.getSupportActionBar().getCustomView().findViewById(R.id.more_settings).performClick();
        activity.findViewById(R.id.tv_Play_single_mode).performClick();
        assertEquals(LocalSettings.SINGLE_TYPE, LocalSettings.getLoopType());
        idle(DURATION + 200);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aspectRatioStretchesTheSurface() throws Exception {
        VideoActivity activity = play(0, video("a.mp4"));
        View videoView = activity.findViewById(R.id.video_view);
        View surface = ((QikuVideoView) videoView).getRenderView();
        assertEquals(videoView.getWidth() * videoHeight / videoWidth, surface.getHeight());

        activity.getSupportActionBar().getCustomView().findViewById(R.id.more_settings).performClick();
        activity.findViewById(R.id.tv_size_full_screen).performClick();
        idle(100);
        assertEquals(2, LocalSettings.getAspectRatio());
        assertEquals(videoView.getHeight(), surface.getHeight());
    }

    @Test
    public void gesturesSeekAndSetVolumeAndBrightness() throws Exception {
        VideoActivity activity = play(0, video("a.mp4"));
        View v = activity.findViewById(R.id.video_view);
        float w = activity.getResources().getDisplayMetrics().widthPixels, h = v.getHeight();
        long before = player().getCurrentPosition();
        drag(v, w * 0.2f, h / 2, w * 0.7f, h / 2);
        idle(10);
        assertEquals(before + DURATION / 2, player().getCurrentPosition(), DURATION / 20);
        idle(400);
        long middle = player().getCurrentPosition();
        drag(v, w * 0.7f, h / 2, w * 0.45f, h / 2);
        idle(10);
        assertEquals(middle - DURATION / 4, player().getCurrentPosition(), 200);

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        drag(v, w * 0.9f, h * 0.8f, w * 0.9f, h * 0.3f);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);

        drag(v, w * 0.1f, h * 0.3f, w * 0.1f, h * 0.8f);
        assertTrue(activity.getWindow().getAttributes().screenBrightness < 150 / 255f);
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void pinchAndDoubleTapZoom() throws Exception {
        videoWidth = 1920;
        videoHeight = 1080;
        VideoActivity activity = play(0, video("a.mp4"));
        QikuVideoView v = activity.findViewById(R.id.video_view);
        int width = v.getRenderView().getWidth();
        doubleTap(v);
        assertEquals(2 * width, v.getRenderView().getWidth());
        assertEquals("2.0x", ((TextView) activity.findViewById(R.id.text_scale_ratio)).getText().toString());
        doubleTap(v);
        assertEquals(width, v.getRenderView().getWidth());

        pinch(v, 300, 450);
        idle(100);
        float ratio = Float.parseFloat(((TextView) activity.findViewById(R.id.text_scale_ratio)).getText().toString().replace("x", ""));
        assertTrue(ratio > 1.2f);
        assertEquals(width * ratio, v.getRenderView().getWidth(), width * 0.05f);
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void zoomIsFittedToTheScreenAfterARotation() throws Exception {
        LocalSettings.setAspectRatio(1);
        videoWidth = 1920;
        videoHeight = 1080;
        VideoActivity activity = play(0, video("a.mp4"));
        QikuVideoView v = activity.findViewById(R.id.video_view);
        doubleTap(v);
        assertEquals(v.getHeight() / 2, v.getScrollY());
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-port");
        controller.configurationChange();
        idle(200);
        assertEquals(2 * v.getWidth(), v.getRenderView().getWidth());
        assertEquals(0, v.getScrollY());
    }

    private static void pinch(View v, float fromSpan, float toSpan) {
        long t = SystemClock.uptimeMillis();
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        fingers(v, t, t, MotionEvent.ACTION_DOWN, 1, fromSpan);
        fingers(v, t, t, MotionEvent.ACTION_POINTER_DOWN | second, 2, fromSpan);
        for (int i = 1; i <= 10; i++) {
            fingers(v, t, t + i * 20, MotionEvent.ACTION_MOVE, 2, fromSpan + (toSpan - fromSpan) * i / 10);
        }
        fingers(v, t, t + 220, MotionEvent.ACTION_POINTER_UP | second, 2, toSpan);
        fingers(v, t, t + 220, MotionEvent.ACTION_UP, 1, toSpan);
    }

    /** Fingers placed symmetrically across the view's centre, span apart. */
    private static void fingers(View v, long down, long time, int action, int count, float span) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = v.getWidth() / 2f + (i == 0 ? -span : span) / 2;
            coords[i].y = v.getHeight() / 2f;
        }
        MotionEvent event = MotionEvent.obtain(down, time, action, count, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void doubleTap(View v) {
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        idle(50);
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        idle(400);
    }

    @Test
    public void screenLockBlocksGesturesAndBack() throws Exception {
        VideoActivity activity = play(0, video("a.mp4"));
        View v = activity.findViewById(R.id.video_view);
        activity.findViewById(R.id.BtnScreenLock).performClick();
        assertTrue(activity.getmMediaController().getIsVideoScreenLocked());
        long before = player().getCurrentPosition();
        drag(v, v.getWidth() * 0.2f, v.getHeight() / 2f, v.getWidth() * 0.8f, v.getHeight() / 2f);
        idle(10);
        assertEquals(before, player().getCurrentPosition(), 100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.BtnScreenLock).performClick();
        assertFalse(activity.getmMediaController().getIsVideoScreenLocked());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playlistPanelPlaysTheTappedVideo() throws Exception {
        MediaWrapper a = video("a.mp4"), b = video("b.mp4");
        VideoActivity activity = play(0, a, b);
        activity.getSupportActionBar().getCustomView().findViewById(R.id.playlist_toggle).performClick();
        idle(100);
        ListView list = activity.findViewById(R.id.video_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        idle(200);
        assertPlaying(b);
        assertEquals(View.GONE, list.getVisibility());
        reported("playing_list");
    }

    @Test
    public void mediaKeysPauseAndResume() throws Exception {
        VideoActivity activity = play(0, video("a.mp4"));
        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        app.sendBroadcast(key);
        idle(100);
        assertFalse(player().isPlaying());
        app.sendBroadcast(key);
        idle(100);
        assertTrue(player().isPlaying());
    }

    @Test
    public void floatingWindowPlaysOnReturnsToFullScreenAndCloses() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        ShadowSystemProperties.override("persist.qiku.operators.isabroad", "1");
        MediaWrapper a = video("a.mp4"), b = video("b.mp4");
        VideoActivity activity = play(1, a, b);
        activity.getmMediaController().findViewById(R.id.btn_to_float_screen).performClick();
        controller.pause().stop().destroy();
        idle(200);
        assertPlaying(b);
        assertEquals(FloatWindowService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        View popup = popupView();
        popup.findViewById(R.id.popup_expand).performClick();
        assertEquals(FloatWindowService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Intent fullScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(b, fullScreen.getParcelableExtra("item"));
        controller = Robolectric.buildActivity(VideoActivity.class, fullScreen).setup();
        idle(200);
        assertPlaying(b);

        controller.get().switchToPopup();
        controller.pause().stop().destroy();
        idle(200);
        shadowOf(app).getNextStartedService();
        popupView().findViewById(R.id.popup_close).performClick();
        assertEquals(FloatWindowService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(popupView());
    }

    @Test
    public void floatingWindowClosesOnAnUnplayableFile() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        MediaWrapper a = video("a.mp4");
        VideoActivity activity = play(0, a);
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, a.getUri()), new IOException("gone"));
        activity.switchToPopup();
        controller.pause().stop().destroy();
        idle(200);
        assertEquals(app.getString(R.string.mmvideo_VideoView_error_text_unknown), ShadowToast.getTextOfLatestToast());
        assertNull(popupView());
        assertEquals(FloatWindowService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    private View popupView() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) shadowOf(wm)).getViews()) {
            if (view instanceof PopupLayout) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void unplayableFileShowsTheErrorDialog() throws Exception {
        VideoActivity activity = play(0, video("bad.mp4"));
        shadowOf(player()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.VideoView_error_text_invalid_progressive_playback),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(activity.mIsUnablePlayDialogShow);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(activity.isFinishing());
    }
}
