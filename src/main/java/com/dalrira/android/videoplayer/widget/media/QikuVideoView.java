package com.dalrira.android.videoplayer.widget.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.browser.media.MediaDatabase;
import com.dalrira.android.videoplayer.ui.activity.VideoActivity;
import com.dalrira.android.videoplayer.utils.LocalSettings;

import java.io.IOException;

import qiku.media.player.AndroidMediaPlayer;
import qiku.media.player.IMediaPlayer;

/**
 * Video view over an IMediaPlayer. The player is opened as soon as a source is set and keeps its
 * state while the surface comes and goes; the surface is handed to it whenever it exists. The
 * host activity, when it implements IjkVideoViewControl, is told about loading and the title; in
 * the floating window the context is the application and those calls are skipped.
 */
public class QikuVideoView extends FrameLayout implements MediaController.MediaPlayerControl {
    private static final String TAG = "QikuVideoView";

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    public interface IjkVideoViewControl {
        void beginLoadingVideo();

        void updateVideoTitle(Uri uri);

        void endLoadingVideo();

        void resetZoomController();

        void exitPlayer();
    }

    public interface OnPausePlayChangeListener {
        void onPausePlay(boolean newPlay);
    }

    private final SurfaceRenderView mRenderView;
    private final AudioManager mAudioManager;
    private SurfaceHolder mSurfaceHolder;
    private IMediaPlayer mMediaPlayer;
    private Uri mUri;
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;
    private long mSeekWhenPrepared;
    private int mCurrentBufferPercentage;
    private boolean mFrom3rdParty;
    private boolean mPausedByFocusLoss;
    private boolean mShouldResumeSinceAudioFocusGain;
    private boolean mIsPausedByHomeKey;
    private boolean mReceiversRegistered;

    private IMediaController mMediaController;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private OnPausePlayChangeListener mOnPausePlayChangeListener;

    public QikuVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mRenderView = new SurfaceRenderView(context);
        mRenderView.setAspectRatio(LocalSettings.getAspectRatio());
        mRenderView.getHolder().addCallback(mSHCallback);
        addView(mRenderView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public SurfaceView getRenderView() {
        return mRenderView;
    }

    /**
     * The player goes to the controller before the anchor, because building the controller view
     * asks the player whether it plays for a third party.
     */
    public void setMediaController(IMediaController controller) {
        if (mMediaController != null) {
            mMediaController.hide();
        }
        mMediaController = controller;
        if (mMediaController != null) {
            mMediaController.setMediaPlayer(this);
            mMediaController.setAnchorView(getParent() instanceof View ? (View) getParent() : this);
            mMediaController.setEnabled(isInPlaybackState());
        }
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
        mSeekWhenPrepared = getPrevPosition();
        openVideo();
    }

    private void openVideo() {
        release();
        if (getContext() instanceof IjkVideoViewControl) {
            ((IjkVideoViewControl) getContext()).beginLoadingVideo();
            ((IjkVideoViewControl) getContext()).updateVideoTitle(mUri);
        }
        mMediaPlayer = new AndroidMediaPlayer();
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);
        mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
        mCurrentBufferPercentage = 0;
        try {
            mMediaPlayer.setDataSource(getContext(), mUri);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Unable to open content: " + mUri, e);
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        mMediaPlayer.setDisplay(mSurfaceHolder);
        mMediaPlayer.setScreenOnWhilePlaying(true);
        mMediaPlayer.prepareAsync();
        mCurrentState = STATE_PREPARING;
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mCurrentState = STATE_IDLE;
    }

    public void stopPlayback() {
        if (isInPlaybackState()) {
            mMediaPlayer.stop();
        }
        release();
        mTargetState = STATE_IDLE;
        mAudioManager.abandonAudioFocus(mAudioFocusListener);
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
            onPausePlayChanged(true);
        }
        mTargetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
            onPausePlayChanged(false);
        }
        mTargetState = STATE_PAUSED;
    }

    public void pausePlayback() {
        pause();
    }

    public void resumePlayback() {
        mShouldResumeSinceAudioFocusGain = false;
        mIsPausedByHomeKey = false;
        start();
    }

    private void onPausePlayChanged(boolean playing) {
        if (mOnPausePlayChangeListener != null) {
            mOnPausePlayChangeListener.onPausePlay(playing);
        }
        if (mMediaController != null) {
            mMediaController.updatePausePlay();
        }
    }

    private long getPrevPosition() {
        Long time = MediaDatabase.getInstance().getVideoTimes().get(mUri.toString());
        return time != null ? time : 0;
    }

    @Override
    public void savePrevPosition() {
        if (mUri != null && isInPlaybackState()) {
            MediaDatabase.getInstance().setVideoTime(mUri.toString(),
                    mCurrentState == STATE_PLAYBACK_COMPLETED ? 0 : getCurrentPosition(), getDuration());
        }
    }

    @Override
    public void seekToPrevPosition() {
        if (mUri != null) {
            seekTo(getPrevPosition());
        }
    }

    @Override
    public long getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : -1;
    }

    @Override
    public long getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(long pos) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(pos);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = pos;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return mMediaPlayer != null ? mCurrentBufferPercentage : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }

    @Override
    public int getAudioSessionId() {
        return mMediaPlayer != null ? mMediaPlayer.getAudioSessionId() : 0;
    }

    @Override
    public int getCurrentState() {
        return mCurrentState;
    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnPausePlayChangeListener(OnPausePlayChangeListener listener) {
        mOnPausePlayChangeListener = listener;
    }

    public void setFrom3rdParty(boolean from3rdParty) {
        mFrom3rdParty = from3rdParty;
    }

    @Override
    public boolean getFrom3rdParty() {
        return mFrom3rdParty;
    }

    /**
     * Only the platform player is built in, so the type is stored and shown.
     */
    @Override
    public void changeDecodeType(int type) {
        LocalSettings.setDecodeType(type);
        if (mMediaController != null) {
            mMediaController.updateDecoderUI(type);
        }
    }

    /**
     * 0 original size, 1 fit ("full-screen proportion"), 2 stretch ("full screen").
     */
    @Override
    public int toggleAspectRatio(int aspectRatio) {
        LocalSettings.setAspectRatio(aspectRatio);
        mRenderView.setAspectRatio(aspectRatio);
        return aspectRatio;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    public void setIsPausedByHomeKey(boolean pausedByHomeKey) {
        mIsPausedByHomeKey = pausedByHomeKey;
    }

    public boolean getShouldResumeSinceAudioFocusGain() {
        return mShouldResumeSinceAudioFocusGain;
    }

    public void registerReceivers() {
        getContext().registerReceiver(mNoisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        mReceiversRegistered = true;
    }

    public void unregisterReceivers() {
        if (mReceiversRegistered) {
            getContext().unregisterReceiver(mNoisyReceiver);
            mReceiversRegistered = false;
        }
    }

    /**
     * Every touch goes to the render view's zoom gestures first; the view's own touch listener
     * then gets it, as the render view is never made the touch target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mRenderView.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    private void showErrorDialog(int what) {
        final VideoActivity activity = (VideoActivity) getContext();
        if (activity.isFinishing()) {
            return;
        }
        activity.mIsUnablePlayDialogShow = true;
        new QKAlertDialog.Builder(activity)
                .setMessage(what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK
                        ? R.string.VideoView_error_text_invalid_progressive_playback
                        : R.string.mmvideo_VideoView_error_text_unknown)
                .setPositiveButton(R.string.mmvideo_VideoView_error_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.exitPlayer();
                    }
                })
                .setCancelable(false)
                .show();
    }

    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            mCurrentState = STATE_PREPARED;
            if (getContext() instanceof IjkVideoViewControl) {
                ((IjkVideoViewControl) getContext()).endLoadingVideo();
            }
            mRenderView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
            if (mMediaController != null) {
                mMediaController.setEnabled(true);
            }
            if (mSeekWhenPrepared != 0) {
                seekTo(mSeekWhenPrepared);
            }
            if (mTargetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private final IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {
            mRenderView.setVideoSize(width, height);
        }
    };

    private final IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            savePrevPosition();
            onPausePlayChanged(false);
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Log.d(TAG, "Error: " + what + "," + extra);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            if (getContext() instanceof IjkVideoViewControl) {
                ((IjkVideoViewControl) getContext()).endLoadingVideo();
            }
            if (mMediaController != null) {
                mMediaController.hide();
            }
            if (mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra)) {
                return true;
            }
            if (getContext() instanceof VideoActivity) {
                showErrorDialog(what);
            }
            return true;
        }
    };

    private final IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            mCurrentBufferPercentage = percent;
        }
    };

    private final SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mSurfaceHolder = holder;
            if (mMediaPlayer != null && mCurrentState != STATE_ERROR) {
                mMediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mSurfaceHolder = null;
            if (mMediaPlayer != null && mCurrentState != STATE_ERROR) {
                mMediaPlayer.setDisplay(null);
            }
        }
    };

    /**
     * Audio focus loss pauses; regaining it marks the video for resuming unless the user left
     * with the home key meanwhile.
     */
    private final AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                mShouldResumeSinceAudioFocusGain = mPausedByFocusLoss && !mIsPausedByHomeKey;
                mPausedByFocusLoss = false;
            } else if (isPlaying()) {
                pause();
                mPausedByFocusLoss = true;
            }
        }
    };

    private final BroadcastReceiver mNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pause();
        }
    };
}
