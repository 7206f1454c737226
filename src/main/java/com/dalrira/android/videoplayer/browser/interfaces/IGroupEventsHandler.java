package com.dalrira.android.videoplayer.browser.interfaces;

import android.view.View;

import com.dalrira.android.videoplayer.browser.media.DirectoryWrapper;

// callback interface to report click events
public interface IGroupEventsHandler {
    /**
     * Handles a click event.
     */
    void onItemClick(View v, int position, DirectoryWrapper item);

    /**
     * Handles a long click event.
     */
    boolean onItemLongClick(View v, int position, DirectoryWrapper item);
}
