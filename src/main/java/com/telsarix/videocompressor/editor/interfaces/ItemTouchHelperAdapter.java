package com.telsarix.videocompressor.editor.interfaces;

/**
 * Receives the gestures recognised by SimpleItemTouchHelperCallback. Positions are adapter
 * positions read at the moment of each drag step or swipe.
 */
public interface ItemTouchHelperAdapter {
    /**
     * onItemMove
     *
     * @param fromPosition
     * @param toPosition
     * @return boolean
     * @method @param fromPosition is the old position of the moved item.
     * @method @param toPosition is the new position of the moved item.
     * MethodDescription: Called when an item has been dragged far enough to trigger a move.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * onItemDismiss
     *
     * @param position
     * @return void
     * @method @param position is the position of the dismissed item.
     * MethodDescription: Called when an item has been dismissed by a swipe.
     */
    void onItemDismiss(int position);
}
