/*
 * Callback interface that carries only the position of an item that changed.
 */
package com.dalrira.android.avplayer.dialog;

public interface OnPopListItemChangeListener {
    public void onItemChanged(int position);
}
