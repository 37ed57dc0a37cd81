package com.telsarix.videocompressor.editor.interfaces;

import androidx.recyclerview.widget.RecyclerView;

import com.telsarix.videocompressor.editor.models.SequenceModel;

import java.util.List;

/**
 * Lets code outside the touch helper start a drag on a chosen view holder, for example from a
 * handle's touch listener. The SequenceModel list is received once the drag ends, and the caller
 * decides which list is passed.
 */
public interface OnStartDragListener {

    /**
     * onStartDrag
     *
     * @param viewHolder
     * @return void
     * @method @param viewHolder is the viewHolder which is controlled
     * by the ItemTouchHelper which start dragging.
     * MethodDescription: Called when a user starts to drag the item
     * and requests the ItemTouchHelper to start dragging for
     * that View
     * Implement this method if you internally use your own ItemTouchHelper.
     * A common use case is to trigger the drag operation on a Button's touch
     * listener.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

    /**
     * onStopDrag
     *
     * @param viewHolder
     * @param list
     * @return void
     * @method @param viewHolder is ViewHolder of the item which is controlled
     * by the {@link androidx.recyclerview.widget.ItemTouchHelper}.
     * @method @param list is the list of sequence items after the drag.
     * MethodDescription: Called when drag action is finished.
     */
    void onStopDrag(RecyclerView.ViewHolder viewHolder, List<SequenceModel> list);
}
