/*
 * Plays a playlist in a floating popup window and closes it in response to playback events,
 * gestures, buttons or a local broadcast. Call setPlayList before showPopup, because showPopup
 * plays whatever mCurrentVideoIndex holds at that moment. showPopup inflates the layout, wires the
 * player and button listeners, hands a gesture detector to the layout, starts FloatWindowService
 * and registers the broadcast receiver. Errors, fast flings, the close button, a double tap, the
 * expand button and the broadcast all end in removePopup, which undoes that setup and stops the
 * service. The play-pause, close and expand buttons appear on a single tap and are hidden again
 * through mHandler.
 */
package com.dalrira.android.videoplayer.browser.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.app.QKApplication;
import com.dalrira.android.videoplayer.browser.media.MediaWrapper;
import com.dalrira.android.videoplayer.service.FloatWindowService;
import com.dalrira.android.videoplayer.ui.activity.VideoActivity;
import com.dalrira.android.videoplayer.utils.AndroidUtil;
import com.dalrira.android.videoplayer.utils.LocalSettings;
import com.dalrira.android.videoplayer.widget.media.QikuVideoView;

import java.util.ArrayList;

import qiku.media.player.IMediaPlayer;

public class PopupManager implements GestureDetector.OnDoubleTapListener,
        View.OnClickListener, GestureDetector.OnGestureListener {

    private static final String TAG = "PopupManager";

    /**
     * A local broadcast with this action closes the popup through mVideoActivityStartReceiver.
     */
    public static final String ACTION_VIDEO_ACTIVITY_START = "intent.action.VIDEO_ACTIVITY_START";

    /**
     * Message codes handled by mHandler.
     */
    private static final int SHOW_BUTTONS = 0;
    private static final int HIDE_BUTTONS = 1;

    /**
     * Milliseconds after a single tap before the buttons are hidden again.
     */
    private static final int MSG_DELAY = 3000;
    /**
     * Fling speed in pixels per second above which the popup closes.
     */
    private static final int FLING_STOP_VELOCITY = 3000;

    private FloatWindowService mService = new FloatWindowService();

    // Views
    private PopupLayout mRootView;
    private QikuVideoView mVideoView;
    private ImageView mPlayPauseButton;
    private ImageView mCloseButton;
    private ImageView mExpandButton;

    // Data
    private ArrayList<MediaWrapper> mPlayList = new ArrayList<MediaWrapper>();
    /**
     * Index into mPlayList of the video now playing, or -1 after removePopup.
     */
    private int mCurrentVideoIndex = 0;

    /**
     * Set by the constructor and read on completion: 0 loops the list, 1 plays to the end, 2 stops
     * after one video, and any other value closes the popup.
     */
    private int mPlayType = -1;

    /**
     * Bound to the main looper so that visibility changes run on the UI thread even when a message
     * is sent from another thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SHOW_BUTTONS:
                    mPlayPauseButton.setVisibility(View.VISIBLE);
                    mCloseButton.setVisibility(View.VISIBLE);
                    mExpandButton.setVisibility(View.VISIBLE);
                    break;
                case HIDE_BUTTONS:
                    mPlayPauseButton.setVisibility(View.GONE);
                    mCloseButton.setVisibility(View.GONE);
                    mExpandButton.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(IMediaPlayer mp) {
            // With an empty list nothing happens here and the popup stays open.
            if (mPlayList != null && mPlayList.size() > 0) {
                switch (mPlayType) {
                    case 0:
                        if (mPlayList != null && mPlayList.size() > 0) {
                            // Wraps around the list; with 3 items and index 2, (2 + 1) % 3 = 0
                            // restarts from the first video.
                            mCurrentVideoIndex = (mCurrentVideoIndex + 1) % mPlayList.size();
                            play(mCurrentVideoIndex);
                        } else {
                            removePopup();
                        }
                        break;
                    case 1:
                        // Past the last item, play() gets an out-of-range index and closes the
                        // popup; with 3 items, index 2 becomes 3 and play(3) calls removePopup.
                        mCurrentVideoIndex++;
                        play(mCurrentVideoIndex);
                        break;
                    case 2:
                        removePopup();
                        break;
                    default:
                        Log.d(TAG, "complete unsupported play type" + mPlayType);
                        removePopup();
                        break;
                }

            }
            Log.d(TAG, "complete." + mPlayType);
        }
    };

    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
            if (mRootView != null) {
                int messageId;
                // Code 200 selects the invalid-progressive-playback message; every other code
                // shows the unknown-error text.
                if (framework_err == 200) {
                    messageId = R.string.VideoView_error_text_invalid_progressive_playback;
                } else {
                    messageId = R.string.mmvideo_VideoView_error_text_unknown;
                }

                Toast.makeText(mRootView.getContext(), messageId, Toast.LENGTH_LONG).show();
            }
            removePopup();
            // Returning true reports the error as handled after the popup has been closed.
            return true;
        }
    };

    private QikuVideoView.OnPausePlayChangeListener mOnPausePlayChangeListener = new QikuVideoView
            .OnPausePlayChangeListener() {

        @Override
        public void onPausePlay(boolean newPlay) {
            updatePausePlay(newPlay);
        }
    };

    public PopupManager(int type) {
        mPlayType = type;
    }

    /**
     * Copies the entries into this manager's own list, so later changes to the caller's list are
     * not seen here. The index is not checked here; play() checks the range.
     */
    public void setPlayList(ArrayList<MediaWrapper> playList,
                            int currentVideoIndex) {
        mPlayList.clear();
        mPlayList.addAll(playList);
        Log.d(TAG, "setPlayList mPlayList " + mPlayList);
        mCurrentVideoIndex = currentVideoIndex;
        if (mPlayList != null) {
            Log.d(TAG, "mPlayList " + mPlayList.size() + mPlayList.toString()
                    + " mCurrentVideoIndex " + mCurrentVideoIndex);

        }
    }

    /**
     * Plays only when videoIndex lies in [0, size); otherwise it logs and closes the popup.
     * showPopup must have run first so that mVideoView exists.
     */
    public void play(int videoIndex) {
        Log.i(TAG, "play(): mPlayList.size()=" + mPlayList.size() + ", videoIndex=" + videoIndex);
        if (mPlayList != null && mPlayList.size() > 0 && videoIndex < mPlayList.size()
                && videoIndex >= 0) {

            // When the decoder is chosen automatically, the decode setting is reset to 0 before
            // each video starts.
            if (AndroidUtil.isAutoChooseDecoder()) {
                LocalSettings.setDecodeType(0);

            }

            mCurrentVideoIndex = videoIndex;
            mVideoView.setVideoPath(mPlayList.get(videoIndex).getLocation());
            mVideoView.start();
        } else {
            Log.e(TAG, "Null Data Source\n");
            removePopup();
        }
    }

    /**
     * Because mRootView is set to null at the end, a second call returns at once. This lets
     * several close paths fire without conflict.
     */
    private void removePopup() {
        if (mRootView == null) {
            return;
        }
        // The position is saved before playback stops, while the player still holds it.
        mVideoView.savePrevPosition();
        mVideoView.stopPlayback();
        // Detaching the completion listener keeps any later completion callback from calling
        // play() on this view.
        mVideoView.setOnCompletionListener(null);

        // Matches the registration in showPopup.
        LocalBroadcastManager.getInstance(QKApplication.getAppContext()).unregisterReceiver(mVideoActivityStartReceiver);

        // With -1, a later switchToVideo fails its range check and only closes.
        mCurrentVideoIndex = -1;
        mPlayList.clear();

        mRootView.close();
        mRootView = null;
        QKApplication.getAppContext().stopService(new Intent(QKApplication.getAppContext(), FloatWindowService.class));
    }

    /**
     * Each call inflates a new layout and registers the receiver again, so it pairs with exactly
     * one removePopup.
     */
    public void showPopup() {
        // setup popup here
        final LayoutInflater mInflater = (LayoutInflater) QKApplication.getAppContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mRootView = (PopupLayout) mInflater.inflate(R.layout.video_popup, null);

        mPlayPauseButton = (ImageView) mRootView.findViewById(R.id.video_play_pause);
        mCloseButton = (ImageView) mRootView.findViewById(R.id.popup_close);
        mExpandButton = (ImageView) mRootView.findViewById(R.id.popup_expand);
        mVideoView = (QikuVideoView) mRootView.findViewById(R.id.player_surface);

        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setOnPausePlayChangeListener(mOnPausePlayChangeListener);

        mPlayPauseButton.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);
        mExpandButton.setOnClickListener(this);

        // set gesture listener
        GestureDetectorCompat mDetector = new GestureDetectorCompat(
                QKApplication.getAppContext(), this);
        mDetector.setOnDoubleTapListener(this);
        mRootView.setGestureDetector(mDetector);

        QKApplication.getAppContext().startService(new Intent(QKApplication.getAppContext(),FloatWindowService.class));

        LocalBroadcastManager.getInstance(QKApplication.getAppContext()).registerReceiver(mVideoActivityStartReceiver, new IntentFilter(ACTION_VIDEO_ACTIVITY_START));

        // Last: a video that fails to open closes the popup at once, which stops the service.
        play(mCurrentVideoIndex);
    }

    /**
     * If the buttons are already visible the tap is left unhandled. Otherwise they are shown at
     * once and hidden after MSG_DELAY.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (mPlayPauseButton.getVisibility() == View.VISIBLE) {
            return false;
        } else {
            mHandler.sendEmptyMessage(SHOW_BUTTONS);
            mHandler.sendEmptyMessageDelayed(HIDE_BUTTONS, MSG_DELAY);
            return true;
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // A double tap moves playback to the full VideoActivity.
        switchToVideo();
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Any horizontal fling closes the popup, but a vertical fling does so only when moving
        // down (positive Y). For example, velocityX -3500 gives abs 3500 > 3000 and closes, while
        // velocityY -3500 (upward) does not.
        if (Math.abs(velocityX) > FLING_STOP_VELOCITY || velocityY > FLING_STOP_VELOCITY){
            removePopup();
            return true;
        }

        return false;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_play_pause:
                // The play-pause button toggles on the player's current state. The icon change
                // arrives through mOnPausePlayChangeListener.
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                } else {
                    mVideoView.start();
                }
                break;
            case R.id.popup_close:
                removePopup();
                break;
            case R.id.popup_expand:
                switchToVideo();
                break;
        }
    }

    /**
     * While playing, the screen is kept on and the button shows pause. While paused, the screen
     * may sleep and the button shows play.
     */
    private void updatePausePlay(boolean newPlay) {
        if (newPlay) {
            mRootView.setKeepScreenOn(true);
            mPlayPauseButton.setImageResource(R.drawable.ic_popup_pause);
        } else {
            mRootView.setKeepScreenOn(false);
            mPlayPauseButton.setImageResource(R.drawable.ic_popup_play);
        }
    }

    /**
     * Opens VideoActivity with the current item, index and list only when the index is valid. The
     * popup is closed in both cases.
     */
    private void switchToVideo() {
        Log.d(TAG, "switchToVideo_mPlayList: " + mPlayList);
        Log.d(TAG, "switchToVideo_mCurrentVideoIndex: " + mCurrentVideoIndex);
        if (mPlayList != null && mPlayList.size() > 0 && mCurrentVideoIndex < mPlayList.size()
                && mCurrentVideoIndex >= 0) {
            Log.d(TAG, "switchToVideo_playVideosSelected");
            VideoActivity.start(QKApplication.getAppContext(),
                    mPlayList.get(mCurrentVideoIndex), mCurrentVideoIndex, mPlayList);

        }

        removePopup();
    }

    void playVideosSelected(MediaWrapper mw, int videoIndex,
                            ArrayList<MediaWrapper> mediaWrapperList) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setClass(QKApplication.getAppContext(),
                VideoActivity.class)
                .putExtra("item", mw)
                .putParcelableArrayListExtra("playlist", mediaWrapperList)
                .putExtra("currentVideoIndex", videoIndex)
                .putExtra("folder", false)
                .putExtra("treat-up-as-back", true);
        // The context here is the application context rather than an Activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK to start an activity from it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        QKApplication.getAppContext().startActivity(intent);
    }

    /**
     * Receiver registered in showPopup that closes the popup when ACTION_VIDEO_ACTIVITY_START
     * arrives. A null or empty action is ignored.
     */
    private BroadcastReceiver mVideoActivityStartReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (ACTION_VIDEO_ACTIVITY_START.equals(action)) {
                removePopup();
            }


        }
    };


}
