/*
 * Provides a process-wide FlipGesture singleton that exists only when
 * com.dalrira.android.gesture.flip.FlipDetector can be loaded. Otherwise getInstance returns null,
 * and it also returns null on any exception. start and stop have empty bodies, and the listener is
 * only stored.
 */
package com.dalrira.android.videoplayer.gesture;

import android.content.Context;

public class FlipGesture {
	private static FlipGesture sflipgesture;
	private FlipListener mFlipGestureListener;
	private String TAG = "FlipGesture";

	private Object mFlipListener;
	private Object mFlipDetector;

    /**
     * Despite its name, this method checks for the flip detector class.
     */
    private static boolean isFlickDetector(){
        Class flipclz = null;
        try {
            flipclz = Class.forName("com.dalrira.android.gesture.flip.FlipDetector");
        } catch (ClassNotFoundException e) {
           //ignore
        }
        return flipclz != null;
    }

	private FlipGesture(Context context) {
    }

	/**
	 * Synchronized so that only one instance is ever created. Until one exists, each call repeats
	 * the class lookup.
	 */
	public static synchronized FlipGesture getInstance(Context ctx) {
	    try {
            if(sflipgesture ==null){
                if(!isFlickDetector()){
                    return null;
                }else {
                    sflipgesture =  new FlipGesture(ctx);
                }
            }
        } catch (Exception e) {
            return null;
        }
		return sflipgesture;
	}

	public void start() {
	}

	public void stop() {
    }

    public void setOnFlipListener(FlipListener listener) {
        mFlipGestureListener = listener;
    }

    public interface FlipListener {
        void flipEvent();
    }

}
