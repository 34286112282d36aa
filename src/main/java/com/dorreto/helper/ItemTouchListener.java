package com.dorreto.helper;

/**
 * Adapter side of a drag-to-reorder list: the item-touch callback reports each move and dismissal.
 */
public interface ItemTouchListener {

    /**
     * Return whether the item really moved; SimpleItemTouchHelperCallback passes the answer on
     * unchanged.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * SimpleItemTouchHelperCallback sets no swipe directions, so no real swipe leads here.
     */
    void onItemDismiss(int position);
}
