/*
 * Provides a process-wide FlickGesture singleton that can be created only when the class
 * com.dalrira.android.gesture.flick.FlickDetector is loadable. Otherwise getInstance returns null,
 * and it also returns null on any exception. start and stop have empty bodies, and
 * setOnFlickListener only stores the listener.
 */
package com.dalrira.android.videoplayer.gesture;

import android.content.Context;

public class FlickGesture {

    private static FlickGesture sflickgesture;
    private FlickListener mFlickGestureListener;
    private String TAG = "FlickGesture";

    private Object mFlickDetector;
    private Object mFlickListener;

    /**
     * A reflection lookup that runs on each getInstance call while the singleton is still null.
     */
    private static boolean isFlickDetector() {
        Class flickclz = null;
        try {
            flickclz = Class.forName("com.dalrira.android.gesture.flick.FlickDetector");
        } catch (ClassNotFoundException e) {
            // ignore
        }
        return flickclz != null;
    }


    private FlickGesture(Context context) {
    }

    /**
     * Synchronized, so concurrent first calls create a single instance. A null result is not
     * cached, so the class check repeats on the next call.
     */
    public static synchronized FlickGesture getInstance(Context ctx) {
        try {
            if (sflickgesture == null) {
                if (!isFlickDetector()) {
                    return null;
                } else {
                    sflickgesture = new FlickGesture(ctx);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return sflickgesture;
    }

    public void start() {
    }

    public void stop() {
    }

    public void setOnFlickListener(FlickListener listener) {
        mFlickGestureListener = listener;
    }

    public interface FlickListener {
        void flickRight();

        void flickLeft();
    }

}
