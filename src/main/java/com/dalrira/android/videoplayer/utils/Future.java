package com.dalrira.android.videoplayer.utils;

public interface Future<T> {
}
