package com.dalrira.android.videoplayer.browser.media;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * Handler on the current thread's looper that holds its owner weakly.
 */
public abstract class WeakHandler<T> extends Handler {
    private final WeakReference<T> mOwner;

    public WeakHandler(T owner) {
        mOwner = new WeakReference<T>(owner);
    }

    public T getOwner() {
        return mOwner.get();
    }
}
