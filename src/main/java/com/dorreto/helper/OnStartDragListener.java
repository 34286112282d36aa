package com.dorreto.helper;

import android.support.v7.widget.RecyclerView;

/**
 * Asked by an adapter to start dragging one of its rows.
 */
public interface OnStartDragListener {

    /**
     * FontManagerActivity answers by starting an ItemTouchHelper drag; with long-press drags off,
     * this is its only way a drag starts.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
