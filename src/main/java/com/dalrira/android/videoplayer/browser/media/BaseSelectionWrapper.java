package com.dalrira.android.videoplayer.browser.media;

/**
 * Item of a selectable list: a bit mask of state flags (1 = selected).
 */
public class BaseSelectionWrapper {
    private int mStateFlags;

    public boolean hasStateFlags(int flags) {
        return (mStateFlags & flags) == flags;
    }

    public void addStateFlags(int flags) {
        mStateFlags |= flags;
    }

    public void removeStateFlags(int flags) {
        mStateFlags &= ~flags;
    }

    public void toggleStateFlag(int flag) {
        mStateFlags ^= flag;
    }
}
