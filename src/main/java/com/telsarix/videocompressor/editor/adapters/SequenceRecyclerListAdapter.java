/*
 * Adapter for a reorderable list of SequenceModel items, each shown as a name and a thumbnail.
 * Pressing an item's handle tells the OnStartDragListener to start a drag. The move and dismiss
 * callbacks change mItems, the caller's own list, in place, so getList and getItems return it in
 * its current order. onItemSelected paints a row gray, and onItemClear makes it transparent again.
 */
package com.telsarix.videocompressor.editor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telsarix.videocompressor.editor.R;
import com.telsarix.videocompressor.editor.interfaces.ItemTouchHelperAdapter;
import com.telsarix.videocompressor.editor.interfaces.ItemTouchHelperViewHolder;
import com.telsarix.videocompressor.editor.interfaces.OnStartDragListener;
import com.telsarix.videocompressor.editor.models.SequenceModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class SequenceRecyclerListAdapter extends RecyclerView.Adapter<SequenceRecyclerListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    private List<SequenceModel> mItems;
    private final OnStartDragListener mDragStartListener;
    public Context context;

    public SequenceRecyclerListAdapter(OnStartDragListener dragListener, List<SequenceModel> mItems, Context context) {
        mDragStartListener = dragListener;
        this.mItems = mItems;
        this.context = context;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_tab_preference_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final SequenceModel sequenceModel = mItems.get(position);
        holder.name.setText(sequenceModel.getFileName());
        // Thumbnails decode as bitmaps, are cropped to the view's center and keep the decoded
        // result in the disk cache; the logo shows while loading and when the path cannot be
        // loaded.
        Glide
                .with(context)
                .asBitmap()
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate())
                .load(sequenceModel.getFilePath())
                .centerCrop()
                .placeholder(R.drawable.logo)
                .error(R.drawable.logo)
                .into(holder.icon);
        // Touching the handle starts a drag; any other action ends it
        holder.option.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                } else {
                    // This runs for every action other than down, so each MOVE as well as UP or
                    // CANCEL passes the current list to onStopDrag.
                    mDragStartListener.onStopDrag(holder, mItems);
                }
                // Every event on the handle is consumed, so the handle itself gets no click or
                // scroll handling.
                return true;
            }
        });


    }

    /**
     * Returns the live list itself, as getItems does.
     */
    public List<SequenceModel> getList() {
        return mItems;
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes the entry and animates only that removal; later positions shift down by one.
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The entry is taken out and put back at the target, as notifyItemMoved shows it: a jump
        // from 0 to 3 gives [B,C,D,A].
        mItems.add(toPosition, mItems.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);

        // Always reports the move as done.
        return true;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public List<SequenceModel> getItems() {
        return mItems;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public final ImageView icon;
        public final TextView name;
        public final ImageView option;

        ItemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            option = itemView.findViewById(R.id.option);
            name = itemView.findViewById(R.id.name);
        }

        /**
         * Gray highlight; onItemClear puts back transparency.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);

        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

    }
}
