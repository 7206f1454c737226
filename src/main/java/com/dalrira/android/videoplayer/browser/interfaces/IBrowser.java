/*
 * Contract for a browser screen that can be told to refresh its list.
 */
package com.dalrira.android.videoplayer.browser.interfaces;

public interface IBrowser {
    /**
     * update list.
     */
    void updateList();
}
