/*
 * Sends each touch event to a GestureDetector, a ScaleGestureDetector and a DownUpDetector, and
 * turns their callbacks into one Listener. Most Listener methods receive coordinates instead of
 * MotionEvents. Gesture and scale callbacks tolerate a null listener by returning true, while the
 * down/up callbacks need a non-null listener. setGestureListener swaps the target and returns the
 * old one, so a caller can restore it later.
 */
package com.dalrira.android.videoplayer.gesture;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class GestureRecognizer {    
    private static final String TAG = "GestureRecognizer";

    private Listener mListener;

    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private final DownUpDetector mDownUpDetector;

    public interface Listener {
        public boolean onSingleTapUp(float x, float y);
        public boolean onDoubleTap(float x, float y);
        public boolean onScroll(float dx, float dy, float totalX, float totalY);
        public boolean onFling(
                MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
        public boolean onSingleTapConfirmed(float x, float y);
        public boolean onScaleBegin(float focusX, float focusY);
        public boolean onScale(float focusX, float focusY, float scale);
        public void onScaleEnd();
        public void onDown(float x, float y);
        public void onUp();
        public void onLongPress(float x, float y);
    }

    public GestureRecognizer(Context context, Listener listener) {
        mListener = listener;
        // The null handler and true flag are passed to the four-argument GestureDetector
        // constructor.
        mGestureDetector = new GestureDetector(context, new MyGestureListener(),null,true);
        mScaleDetector = new ScaleGestureDetector(context, new MyScaleListener());
        mDownUpDetector = new DownUpDetector(new MyDownUpListener());
        
    }

    /**
     * Every event reaches all three detectors in order, so a single touch sequence can produce
     * scroll and scale callbacks as well as down/up.
     */
    public void onTouchEvent(MotionEvent event) {
        Log.i(TAG, " onTouchEvent");
        mGestureDetector.onTouchEvent(event);
        mScaleDetector.onTouchEvent(event);
        mDownUpDetector.onTouchEvent(event);
    }

    public boolean isDown() {
        return mDownUpDetector.isDown();
    }

    /**
     * Sends a synthetic ACTION_CANCEL at the current uptime, with zero coordinates and meta state,
     * to the scale detector only. This ends a pinch without touching the other two detectors. The
     * event comes from the MotionEvent pool, so it is recycled after use.
     */
    public void cancelScale() {
        long now = SystemClock.uptimeMillis();
        MotionEvent cancelEvent = MotionEvent.obtain(now, now,
                MotionEvent.ACTION_CANCEL, 0, 0, 0);
        mScaleDetector.onTouchEvent(cancelEvent);
        cancelEvent.recycle();
    }

    public Listener setGestureListener(Listener listener) {
        Listener oldListener = mListener;
        mListener = listener;
        return oldListener;
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // With no listener or no event the callback still reports true (consumed).
            if (mListener != null && e != null) {
                return mListener.onSingleTapUp(e.getX(), e.getY());
            } else {
                return true;
            }
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mListener != null && e != null) {
                return mListener.onDoubleTap(e.getX(), e.getY());
            } else {
                return true;
            }
        }
        
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            if (mListener != null && e1!=null && e2!= null) {
                // The first two values are the platform's step since the previous scroll event.
                // The last two are the total travel from the initial down; with e1.x 100 and e2.x
                // 160, totalX is 60.
                return mListener.onScroll(
                        distanceX, distanceY,e2.getX()-e1.getX(),e2.getY()-e1.getY());
            } else {
                return true;
            }
         }
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                float velocityX, float velocityY) {
            if (mListener != null && e1 != null && e2 != null) {
                // The raw events are passed on because the listener receives both MotionEvents,
                // not coordinates.
                return mListener.onFling(e1, e2, velocityX, velocityY);
            } else {
                return true;
            }
         }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mListener != null && e != null) {
                return mListener.onSingleTapConfirmed(e.getX(), e.getY());
            } else {
                return true;
            }
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (mListener!=null && e != null) {
                mListener.onLongPress(e.getX(), e.getY());
            }
        }

    }

    private class MyScaleListener 
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true without a listener lets the scale detector keep tracking the pinch. A
            // false result from the listener tells the platform detector to ignore this gesture.
            if (mListener == null) return true;
            return mListener.onScaleBegin(
                    detector.getFocusX(), detector.getFocusY());
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
           Log.i(TAG, " onScale");
            if (mListener == null) return true;
            // getScaleFactor is relative to the previous scale event, not the start of the pinch;
            // a span going from 200 to 220 pixels gives 1.1.
            return mListener.onScale(
                    detector.getFocusX(), detector.getFocusY(), detector.getScaleFactor());
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (mListener!= null) mListener.onScaleEnd();
        }
    }

    private class MyDownUpListener implements DownUpDetector.DownUpListener {
        @Override
        public void onDown(MotionEvent e) {
            Log.i(TAG, " onDown");
            // Unlike the other callbacks, this one does not check mListener for null.
            mListener.onDown(e.getX(), e.getY());
        }

        @Override
        public void onUp(MotionEvent e) {
            Log.i(TAG, " onUp");
            mListener.onUp();
        }
    }
}
