/*
 * Turns ItemTouchHelper's drag events into calls on an ItemTouchListener adapter. For view holders
 * that implement ItemSelectionListener, it also reports when a row is picked up and when it is let
 * go. getMovementFlags reads the layout manager on every call, so the drag directions follow the
 * list's current orientation. Swipe flags are always 0, so swiping never starts.
 */
package com.dorreto.helper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag-only item-touch callback: rows move along the list's orientation and each move is handed to
 * the adapter. Long-press dragging is off, since the adapters start drags themselves.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchListener adapter;

    public SimpleItemTouchHelperCallback(ItemTouchListener adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        boolean horizontal = layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL;
        // A horizontal LinearLayoutManager drags left and right; a vertical one, or any other
        // layout manager, drags up and down.
        int dragFlags = horizontal ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The adapter's return value tells ItemTouchHelper whether the move took place; true lets
        // the drag go on from the new position.
        return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Reached only when swipe flags are set, which getMovementFlags never does here.
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // When a drag ends, the state is IDLE and the holder is null, so only the start of a drag
        // reaches onItemSelected; the release is reported from clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemSelectionListener) {
            ((ItemSelectionListener) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super resets the row's view first, then the holder is told it was released.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemSelectionListener) {
            ((ItemSelectionListener) viewHolder).onItemReleased();
        }
    }
}
