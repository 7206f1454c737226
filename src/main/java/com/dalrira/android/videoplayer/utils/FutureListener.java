/*
 * Declares one callback method that receives a Future of the same type parameter.
 */
package com.dalrira.android.videoplayer.utils;

public interface FutureListener<T> {
    public void onFutureDone(Future<T> future);
}
