package com.telsarix.videocompressor.editor.interfaces;

/**
 * Optional for view holders. SimpleItemTouchHelperCallback checks with instanceof, so holders
 * without it get no selected or cleared notifications.
 */
public interface ItemTouchHelperViewHolder {
    /**
     * onItemSelected
     *
     * @return void
     * MethodDescription: Called when the {@link androidx.recyclerview.widget.ItemTouchHelper} first
     * registers an item as being moved or swiped.
     * Implementations should update the item view to indicate
     * it's active state.
     */
    void onItemSelected();

    /**
     * onItemClear
     *
     * @return void
     * MethodDescription: Called when the {@link androidx.recyclerview.widget.ItemTouchHelper} has
     * completed the move or swipe, and the active item state should
     * be cleared.
     */
    void onItemClear();
}
