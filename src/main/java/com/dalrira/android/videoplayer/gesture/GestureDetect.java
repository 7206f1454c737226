/*
 * Routes flick and flip callbacks to one GestureListener, forwarding each only when a listener has
 * been set. startGestureDetect starts only the flip gesture, and only when
 * VideoPlayerUtils.isFlipMutecOpen or isFlipPausePlaybackOpen returns true. stopGestureDetect
 * stops both the flick and flip singletons.
 */
package com.dalrira.android.videoplayer.gesture;

import android.content.Context;

import com.dalrira.android.videoplayer.utils.VideoPlayerUtils;

public class GestureDetect implements FlickGesture.FlickListener, FlipGesture.FlipListener {

    private Context mContext;

    private GestureListener mGestureListener;

    public GestureDetect(Context context) {
        mContext = context;
    }

    public void setGestureListener(GestureListener listener) {
        mGestureListener = listener;
    }

    public void startGestureDetect() {
        if (VideoPlayerUtils.isFlipMutecOpen(mContext) ||
                VideoPlayerUtils.isFlipPausePlaybackOpen(mContext)) {
            // getInstance returns null when the flip detector class cannot be loaded, and start is
            // then skipped.
            FlipGesture gesture = FlipGesture.getInstance(mContext);
            if (gesture != null) {
                gesture.start();
                gesture.setOnFlipListener(this);
            }
        }
    }

    public void stopGestureDetect() {
        // Fetching an instance here may create the singleton if its class is loadable, even if it
        // was never started.
        FlickGesture flickgesture = FlickGesture.getInstance(mContext);
        if (flickgesture != null) {
            flickgesture.stop();
        }

        FlipGesture flipgesture = FlipGesture.getInstance(mContext);
        if (flipgesture != null) {
            flipgesture.stop();
        }
    }

    @Override
    public void flipEvent() {
        // Without a listener the event is dropped.
        if (null != mGestureListener) {
            mGestureListener.onFlipGestureEvent();
        }

    }

    @Override
    public void flickLeft() {
        if (null != mGestureListener) {
            mGestureListener.onFlickLeftGestureEvent();
        }
    }

    @Override
    public void flickRight() {
        if (null != mGestureListener) {
            mGestureListener.onFlickRightGestureEvent();
        }
    }

    public interface GestureListener {
        void onFlipGestureEvent();
        void onFlickLeftGestureEvent();
        void onFlickRightGestureEvent();
    }


}
