/*
 * Receives drag moves, swipe dismissals and the pending-updates check from the touch-helper
 * callback.
 */
package com.dalrira.android.videoplayer.browser.interfaces;

public interface SwipeDragHelperAdapter {
    void onItemMove(int src, int target);
    void onItemDismiss(int position);
    boolean hasPendingUpdates();
}
