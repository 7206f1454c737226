/*
 * Reduces a MotionEvent stream to a single pressed or released state. The listener is called only
 * when that state actually changes, so repeated downs or ups produce one callback each.
 */
package com.dalrira.android.videoplayer.gesture;

import android.view.MotionEvent;

public class DownUpDetector {
    private boolean mStillDown;
    private DownUpListener mListener;


    public DownUpDetector(DownUpListener listener) {
        mListener = listener;
    }

    /**
     * Equal states return early, so an ACTION_UP with no earlier down produces no onUp.
     */
    private void setState(boolean down, MotionEvent event) {
        if (down == mStillDown) {
            return;
        }
        mStillDown = down;
        if (down) {
            mListener.onDown(event);
        } else {
            mListener.onUp(event);
        }
    }

    public void onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // A second finger going down counts as a release, so multi-touch reports onUp while
            // the first finger is still on the screen.
            case MotionEvent.ACTION_POINTER_DOWN:
                setState(false, event);
                break;
            case MotionEvent.ACTION_DOWN:
                setState(true, event);
                break;
            default:
                break;
        }
    }

    public boolean isDown() {
        return mStillDown;
    }

    public interface DownUpListener {
        void onDown(MotionEvent e);

        void onUp(MotionEvent e);
    }
}
