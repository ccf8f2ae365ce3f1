package com.mibenia.itime.view;

/**
 * Hears the drag reordering that MyItemTouchHelperCallback reports: each step of a drag, and the
 * pick-up/release and the end of the drag for those lists that act on them.
 */
public interface ItemMoveListener {

    void onMove(int fromPosition, int toPosition);

    default void onSelectionChanged() {
    }

    default void onDragFinished() {
        saveOrder();
    }

    /** Stores the order the drag left, once it ends. */
    default void saveOrder() {
    }
}
