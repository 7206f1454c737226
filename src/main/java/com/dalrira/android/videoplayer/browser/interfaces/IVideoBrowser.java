/*
 * Adds single-item updates, access to the hosting activity and hiding the empty-state view to the
 * list-refresh contract.
 */
package com.dalrira.android.videoplayer.browser.interfaces;

import android.support.v4.app.FragmentActivity;

import com.dalrira.android.videoplayer.browser.media.MediaWrapper;

public interface IVideoBrowser extends IBrowser {
    void setItemToUpdate(MediaWrapper mw);
    void updateItem(MediaWrapper mw);
    FragmentActivity getMainActivity();
    void hideEmptyView();
}
