/*
 * Connects RecyclerView's ItemTouchHelper to a SwipeDragHelperAdapter. The helper first asks
 * getMovementFlags whether a row may move, then reports each drag step through onMove and each
 * finished swipe through onSwiped. Both are passed on to the adapter as layout positions.
 */
package com.dalrira.android.videoplayer.browser.helpers;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.dalrira.android.videoplayer.browser.interfaces.SwipeDragHelperAdapter;

public class SwipeDragItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final SwipeDragHelperAdapter mAdapter;

    public SwipeDragItemTouchHelperCallback(SwipeDragHelperAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Rows drag vertically and swipe horizontally; START and END follow the layout direction
     * rather than fixed left and right.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // No drag or swipe while the adapter has pending updates.
        return mAdapter.hasPendingUpdates() ?
                makeMovementFlags(0, 0) : makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        mAdapter.onItemMove(source.getLayoutPosition(), target.getLayoutPosition());
        // Returning true tells ItemTouchHelper the move was accepted, so the drag carries on from
        // the target's slot.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getLayoutPosition());
    }
}
