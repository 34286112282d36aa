package com.dorreto.helper;

/**
 * View-holder side of a drag-to-reorder list: told when its row is picked up and when it is let go.
 */
public interface ItemSelectionListener {

    /**
     * Sent for any non-idle action state, which with SimpleItemTouchHelperCallback means a drag.
     */
    void onItemSelected();

    /**
     * Sent from clearView, after ItemTouchHelper has reset the row.
     */
    void onItemReleased();
}
