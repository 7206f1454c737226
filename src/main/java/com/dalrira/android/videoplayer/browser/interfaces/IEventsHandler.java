package com.dalrira.android.videoplayer.browser.interfaces;

import android.view.View;

import com.dalrira.android.videoplayer.browser.media.MediaWrapper;

// callback interface to report click events
public interface IEventsHandler {
    /**
     * Handles a click event.
     */
    void onItemClick(View v, int position, MediaWrapper item);

    /**
     * Handles a long click event.
     */
    boolean onItemLongClick(View v, int position, MediaWrapper item);
}
