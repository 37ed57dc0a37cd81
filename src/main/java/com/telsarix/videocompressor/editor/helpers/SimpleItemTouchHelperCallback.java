package com.telsarix.videocompressor.editor.helpers;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.telsarix.videocompressor.editor.interfaces.ItemTouchHelperAdapter;
import com.telsarix.videocompressor.editor.interfaces.ItemTouchHelperViewHolder;

/**
 * Connects ItemTouchHelper gestures to an ItemTouchHelperAdapter for moves and swipe dismissals.
 * It also gives select and clear feedback to view holders that implement
 * ItemTouchHelperViewHolder.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    /**
     * The opacity an item returns to in clearView; the swipe fade in onChildDraw counts down from
     * this value.
     */
    public static final float ALPHA_FULL = 1.0f;

    private final ItemTouchHelperAdapter mAdapter;

    /**
     * Interface for the touch helper to call when pickup, drop and swipe has been completed.
     */
    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Set to true so we can swipe items horizontally to dismiss.
        return true;
    }

    /**
     * Whether ItemTouchHelper should start a drag and drop pass when it is a touched.
     * <p>
     * In order to perform drag&drop operations on a {@link RecyclerView}, you need to start a
     * drag from the ViewHolder. To avoid complicated {@link MotionEvent} process, you can
     * request {@link ItemTouchHelper} to watch for long presses and start the drag for you.
     * <p>
     * Default value returns true but you may want to disable this if you want to start
     * dragging on a custom event, such as a button press.
     *
     * @return True if ItemTouchHelper should start dragging an item when it is long pressed,
     * false otherwise.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        // set to true to allow moving of items with long-click.
        return true;
    }

    /**
     * getMovementFlags
     *
     * @param recyclerView
     * @param viewHolder
     * @return int
     * @method @param viewHolder is the viewHolder of which direction
     * will be queried.
     * MethodDescription: Should return a composite flag which defines
     * the enabled move directions in each state (idle, swiping,
     * dragging).
     * Grids allow dragging in all directions and no swiping; other
     * layouts allow vertical dragging and horizontal swiping.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The allowed directions depend on the layout manager. The check uses instanceof, so
        // subclasses of GridLayoutManager also count as grids.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // enable drag for all directions
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            // Grids allow no swipe directions, so onSwiped and the swipe branch of onChildDraw are
            // never reached for grid items.
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            // enable vertical drag and horizontal swipe
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            // START and END are relative to the layout direction, so the direction passed to
            // onSwiped is relative too; onSwiped does not read it.
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    /**
     * onMove
     *
     * @param recyclerView
     * @param source
     * @param target
     * @return boolean
     * @method @param source
     * @method @param target
     * MethodDescription: Called when ItemTouchHelper wants to move
     * the dragged item from its old position to the new position.<br/>
     * If this method returns true, ItemTouchHelper assumes viewHolder
     * has been moved to the adapter position of target ViewHolder
     * (viewHolder.getAdapterPosition() ==
     * target.getAdapterPosition()).<br/>
     * If you don't support drag&drop, this method will never be called.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Items of different view types never trade places. Returning false tells ItemTouchHelper
        // that no move took place, and the adapter is not called.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // Notify the adapter of the move
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // This is returned whatever onItemMove reports, so ItemTouchHelper always treats the
        // source as now sitting at the target's position.
        return true;
    }

    /**
     * onSwiped
     *
     * @param viewHolder
     * @param direction
     * @return void
     * @method @param viewHolder is the viewHolder which is being swiped
     * by the user.
     * @method @param direction is the direction which the ViewHolder is
     * swiped. can be one of DOWN, LEFT, RIGHT or UP.
     * MethodDescription: Called when a ViewHolder is swiped by the
     * user.
     * If you are returning relative directions
     * (START , END) from the getMovementFlags(RecyclerView,
     * ViewHolder) method, this method will also use relative directions.
     * Otherwise, it will use absolute directions.
     * If you don't support swiping, this method will never be called.
     * ItemTouchHelper will keep a reference to the View until it is detached from RecyclerView.
     * As soon as it is detached, ItemTouchHelper will call clearView(RecyclerView,
     * ViewHolder).
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder,
                         int direction) {
        // Every swipe direction dismisses the item; the position is read at swipe time and passed
        // on unchanged.
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    /**
     * onChildDraw
     *
     * @param c
     * @param recyclerView
     * @param viewHolder
     * @param dX
     * @param dY
     * @param actionState
     * @param isCurrentlyActive
     * @return void
     * @method @param c is canvas which is used to draw the item.
     * @method @param recyclerView is recyclerview which is controlled
     * by the ItemTouchHelper.
     * @method @param viewHolder is ViewHolder which is controlled by
     * the ItemTouchHelper.
     * @method @param dX is the amount of horizontal displacement
     * caused by user's action.
     * @method @param dY is the amount of vertical displacement
     * caused by user's action.
     * @method @param actionState is the type of interaction on the
     * View. is one of ItemTouchHelper#ACTION_STATE_DRAG or
     * ItemTouchHelper#ACTION_STATE_SWIPE.
     * @method @param isCurrentlyActive is true if this view is
     * currently being controlled by the user or false if it is selected
     * for a few moments and then is animating to its final position.
     * MethodDescription: Called by ItemTouchHelper on RecyclerView's onDraw
     * callback. While swiping, the item is faded out and translated by dX;
     * otherwise the default implementation is used.
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {

        // Only swipes are drawn here; drags keep the default drawing from the superclass.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            // Opacity falls linearly with horizontal distance. On a 400 px wide item, a dX of -100
            // gives 1 - 100/400 = 0.75, and a full-width swipe gives 0.
            viewHolder.itemView.setAlpha(alpha);
            // The superclass is not called in this branch, so the view must be moved here or it
            // would only fade in place.
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    /**
     * onSelectedChanged
     *
     * @param viewHolder
     * @param actionState
     * @return void
     * @method @param viewHolder is selected viewHolder. Can be null if
     * there is no active selection.
     * @method @param actionState is state of the selection. Can be one
     * of ItemTouchHelper#ACTION_STATE_IDLE, ItemTouchHelper#ACTION_STATE_SWIPE or
     * ItemTouchHelper#ACTION_STATE_DRAG.
     * MethodDescription: Called when the ViewHolder swiped or dragged by
     * the ItemTouchHelper is changed. Notifies the selected item view
     * holder that it has become active.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder,
                                  int actionState) {
        // In the idle state the view holder may be null; onItemSelected is sent only when a drag
        // or swipe starts.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder =
                        (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        // Always forwarded, including the idle state.
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * clearView
     *
     * @param recyclerView
     * @param viewHolder
     * @return void
     * @method @param recyclerView is recyclerview which is controlled
     * by the ItemTouchHelper.
     * @method @param viewHolder is ViewHolder which is controlled by
     * the ItemTouchHelper.
     * MethodDescription: Called by the ItemTouchHelper when the user interaction with an
     * element is over and it also completed its animation.
     * Restores the full alpha of the item and notifies the item view
     * holder that its active state should be cleared.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The swipe fade sets alpha directly. Without this reset, a swipe that is released and
        // springs back, or a recycled view, would stay partly transparent.
        viewHolder.itemView.setAlpha(ALPHA_FULL);

        // View holders that do not implement the interface still get the alpha reset, just no
        // clear callback.
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder =
                    (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }

}
