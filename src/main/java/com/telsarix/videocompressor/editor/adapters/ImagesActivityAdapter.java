/*
 * Shows a list that mixes image rows and native ad slots in a RecyclerView, and the class of each
 * element decides its row type. An image row loads its thumbnail with Glide, opens a viewer on
 * tap, shares through a FileProvider address and starts a contextual action mode on long press.
 * The click handlers, the action mode callback and the delete path all share a selection kept by
 * position in a SparseBooleanArray. Deleting removes the file, its media store row, its list entry
 * and its Room record, then hands the shrunk list to the CallBack. Action mode is started by
 * casting the context, so the context must be an AppCompatActivity.
 */
package com.telsarix.videocompressor.editor.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.telsarix.videocompressor.editor.MyApplication;
import com.telsarix.videocompressor.editor.R;
import com.telsarix.videocompressor.editor.ViewImageActivity;
import com.telsarix.videocompressor.editor.ads.AdsManager;
import com.telsarix.videocompressor.editor.database.AppDatabase;
import com.telsarix.videocompressor.editor.database.ItemDAO;
import com.telsarix.videocompressor.editor.models.ImagesActivityModel;
import com.telsarix.videocompressor.editor.umair.TemplateView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagesActivityAdapter extends RecyclerView.Adapter {
    Context context;


    /**
     * Holds ImagesActivityModel elements for image rows and, in ad slots, either a UnifiedNativeAd
     * or a ready-made View. The list comes from the caller and deleteItem removes entries from it
     * in place.
     */
    private List<Object> dataList;

    /**
     * Keys are selected positions. Only true is ever stored and deselecting deletes the key, so
     * size() is the selection count.
     */
    private SparseBooleanArray selected_items;
    /**
     * Non-null only while the contextual bar is showing. onDestroyActionMode resets it to null, so
     * the next long press starts a new mode.
     */
    private ActionMode actionMode;
    private ActionModeCallback actionModeCallback;
    private CallBack listner;
    /**
     * Every MyViewHolder constructor assigns both fields, so they hold the database built by the
     * most recently created row holder.
     */
    AppDatabase database;
    ItemDAO itemDAO;

    /**
     * A single timestamp serves the whole adapter, so the 1500 ms tap guard applies across all
     * rows.
     */
    private long mLastClickTime = 0;
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;

    /**
     * Receives the adapter's own list after a deletion, with the removed items already gone.
     */
    public interface CallBack {
        void refresh(List<Object> list);
    }

    String activity;


    public ImagesActivityAdapter(Context context, List<Object> dataList, CallBack callback, String activity) {
        this.dataList = dataList;
        this.context = context;
        selected_items = new SparseBooleanArray();
        actionModeCallback = new ActionModeCallback();
        this.listner = callback;
        this.activity = activity;
    }

    //////////////////////////////////////////RECYCLERVIEW FUNCTIONS//////////////////////////////////////////

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Java matches switch cases by value, not by order. Type 0 jumps to its case and falls out
        // of the switch to the image row layout, while type 1 and any unknown type inflate the ad
        // layout.
        switch (viewType) {
            case NATIVE_EXPRESS_AD_VIEW_TYPE:
                // fall through
            default:
                View bannerLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fb_native_banner_view,
                        parent, false);
                return new FbNativeBanerAdViewHolder(bannerLayoutView);
            case MENU_ITEM_VIEW_TYPE:
                // Fall through.
        }


        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.images_activity_list, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case NATIVE_EXPRESS_AD_VIEW_TYPE:
                try {
                    UnifiedNativeAd unifiedNativeAd;
                    FbNativeBanerAdViewHolder bannerHolder = (FbNativeBanerAdViewHolder) holder;
                    // An ad slot holds one of two things: a native ad to fill the template, or a
                    // prebuilt view to place in the card.
                    if (dataList.get(position) instanceof UnifiedNativeAd) {
                        unifiedNativeAd = (UnifiedNativeAd) dataList.get(position);
                        if (unifiedNativeAd != null) {
                            Drawable color = context.getResources().getDrawable(R.drawable.main_primary_color);
                            // The screen name passed to the constructor picks the drawable; for
                            // example, "Crop" gives main_crop_colors. Any unlisted name keeps
                            // main_primary_color, and a null name makes the String switch throw,
                            // which the catch below logs.
                            switch (activity) {
                                case "ToImages":
                                    color = context.getResources().getDrawable(R.drawable.main_video_to_image_colors);
                                    break;
                                case "ToVideo":
                                    color = context.getResources().getDrawable(R.drawable.main_to_video_colors);
                                    break;
                                case "Record":
                                    color = context.getResources().getDrawable(R.drawable.main_record_color);
                                    break;

                                case "Output":
                                    color = context.getResources().getDrawable(R.drawable.main_output_color);
                                    break;
                                case "Speed":
                                    color = context.getResources().getDrawable(R.drawable.main_speed_colors);
                                    break;


                                case "Convert":
                                    color = context.getResources().getDrawable(R.drawable.main_to_audio_colors);
                                    break;
                                case "Compress":
                                    color = context.getResources().getDrawable(R.drawable.main_compress_colors);
                                    break;
                                case "Reverse":
                                    color = context.getResources().getDrawable(R.drawable.main_reverse_colors);
                                    break;
                                case "Split":
                                    color = context.getResources().getDrawable(R.drawable.main_split_colors);
                                    break;
                                case "GIF":
                                    color = context.getResources().getDrawable(R.drawable.main_gif_colors);
                                    break;

                                case "Mute":
                                    color = context.getResources().getDrawable(R.drawable.main_mute_colors);
                                    break;
                                case "Volume":
                                    color = context.getResources().getDrawable(R.drawable.main_volume_colors);
                                    break;
                                case "Rotate":
                                    color = context.getResources().getDrawable(R.drawable.main_rotate_colors);
                                    break;
                                case "Merge":
                                    color = context.getResources().getDrawable(R.drawable.main_merge_colors);
                                    break;
                                case "Crop":
                                    color = context.getResources().getDrawable(R.drawable.main_crop_colors);
                                    break;
                                case "Cut":
                                    color = context.getResources().getDrawable(R.drawable.main_cutter_colors);
                                    break;

                            }
                            // The field is static, so each native ad bind replaces the drawable
                            // for every reader of MyApplication.selectedColor.
                            MyApplication.selectedColor = color;
                            bannerHolder.mNativeAdContainer.setNativeAd(unifiedNativeAd);
                        }
                    } else {
                        View view = (View) dataList.get(position);
                        // A reused holder can still contain the view from its previous bind, so
                        // the card is cleared before the new view goes in.
                        bannerHolder.cardcontainer.removeAllViews();
                        bannerHolder.cardcontainer.addView(view);

                    }

                } catch (Exception e) {
                    // Any failure here is only logged, and only when it carries a message; one
                    // example is an element that is neither a native ad nor a View. The slot then
                    // keeps whatever it showed before.
                    if (e.getMessage() != null)
                        Log.e("childError", e.getMessage());
                }
                break;

            case MENU_ITEM_VIEW_TYPE:
            default:
                // Fall through.
                ImagesActivityModel data = (ImagesActivityModel) dataList.get(position);

                // disallowHardwareConfig keeps the decoded bitmap out of hardware memory, and
                // skipMemoryCache makes this request bypass Glide's memory cache.
                RequestBuilder<Drawable> glideRequest = Glide.with(context)
                        .applyDefaultRequestOptions(new RequestOptions().disallowHardwareConfig())
                        .load(data.getFilePath()).skipMemoryCache(true);


                MyViewHolder rowHolder = (MyViewHolder) holder;
                glideRequest.into(rowHolder.ivImages);


                String fileSize = data.getFileSize();
                String fileDate = data.getFileDateTime();
                rowHolder.dateTime.setText(fileDate);
                rowHolder.durationSize.setText(fileSize);
                rowHolder.name.setText(data.getFileName());
                // The background is repainted on every bind, because a recycled view keeps the
                // background of the row it showed last.
                toggleCheckedIcon(rowHolder, position);
                // The lambdas capture the position at bind time. Every list or selection change in
                // this adapter is followed by a notify call, so rows rebind before a captured
                // position goes stale.
                rowHolder.constraintLayout.setOnClickListener(v -> {
                    // While any row is selected, a tap toggles this row instead of opening it.
                    if (getSelectedItemCount() > 0) {
                        enableActionMode(position);
                    } else {
                        // open image
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        Intent intent = new Intent(context, ViewImageActivity.class);
                        intent.putExtra("imagePath", data.getFilePath());
                        intent.putExtra("imageName", data.getFileName());
                        context.startActivity(intent);
                        AdsManager.getInstance(context).showInterstitial();
                    }
                });


                rowHolder.constraintLayout.setOnLongClickListener(v -> {
                    enableActionMode(position);
                    // Consumed, so lifting the finger does not also click the row and toggle it off.
                    return true;
                });

                rowHolder.share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        // A content address: Android 7 and later refuse to hand a file:// one to another app.
                        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(data.getFilePath())));
                        context.startActivity(Intent.createChooser(share, "Share Via"));
                    }

                });
        }


    }


    @Override
    public int getItemCount() {
        // Counts ad slots as well as image rows.
        return this.dataList.size();
    }

    /**
     * Swaps in the given list by reference and redraws every row. A selection, kept by position,
     * ends first rather than point at other rows of the new list.
     */
    public void filterList(ArrayList<Object> filterList) {
        if (actionMode != null) actionMode.finish();
        this.dataList = filterList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only ImagesActivityModel elements are image rows. Anything else, whether a native ad or
        // a View, is bound as an ad slot.
        return (dataList.get(position) instanceof ImagesActivityModel) ? MENU_ITEM_VIEW_TYPE : NATIVE_EXPRESS_AD_VIEW_TYPE;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImages;
        TextView name, dateTime;
        TextView durationSize;
        ConstraintLayout constraintLayout;
        RelativeLayout share;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImages = itemView.findViewById(R.id.ivImages);
            name = itemView.findViewById(R.id.name);
            dateTime = itemView.findViewById(R.id.dateTime);
            durationSize = itemView.findViewById(R.id.durationSize);
            share = itemView.findViewById(R.id.share);
            constraintLayout = itemView.findViewById(R.id.constraintLayout);
            // A new Room database object is built for each row holder created.
            // allowMainThreadQueries lets deleteItem run its DAO call on the UI thread from the
            // dialog button.
            database = Room.databaseBuilder(context, AppDatabase.class, "db").allowMainThreadQueries().build();
            itemDAO = database.getItemDAO();


        }


    }

    /**
     * Holds the template that shows native ads and the card that hosts prebuilt views. It reads no
     * adapter field, so it can be static.
     */
    public static class FbNativeBanerAdViewHolder extends RecyclerView.ViewHolder {

        TemplateView mNativeAdContainer;
        CardView cardcontainer;

        FbNativeBanerAdViewHolder(@NonNull View itemView) {
            super(itemView);
            mNativeAdContainer = itemView.findViewById(R.id.maincontainer);
            cardcontainer = itemView.findViewById(R.id.cardcontainer);
        }
    }


    /**
     * Selected rows turn gray and all others white; the default of false covers positions that
     * were never selected.
     */
    private void toggleCheckedIcon(MyViewHolder holder, int position) {
        if (selected_items.get(position, false)) {
            holder.constraintLayout.setBackgroundColor(context.getResources().getColor(R.color.grayBackgroundColor));
        } else {
            holder.constraintLayout.setBackgroundColor(context.getResources().getColor(R.color.whiteColor));
        }
    }

    /**
     * The key is deleted rather than set to false so the array's size stays equal to the number of
     * selected rows. Only the affected row is redrawn.
     */
    public void flipSelection(int pos) {
        if (selected_items.get(pos, false)) {
            selected_items.delete(pos);

        } else {
            selected_items.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    /**
     * Every row is redrawn, because any of them may have been painted gray.
     */
    public void clearSelections() {
        selected_items.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selected_items.size();
    }

    /**
     * SparseBooleanArray keeps its keys in ascending order, so positions come back sorted. For
     * example, selecting 5 and then 2 yields [2, 5].
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selected_items.size());
        for (int i = 0; i < selected_items.size(); i++) {
            items.add(selected_items.keyAt(i));
        }
        return items;
    }

    /**
     * Starting the mode calls onCreateActionMode, which inflates the delete menu. Later presses
     * only toggle rows while the bar is already showing.
     */
    private void enableActionMode(int position) {
        if (actionMode == null) {
            actionMode = ((AppCompatActivity) context).startSupportActionMode(actionModeCallback);
        }
        toggleSelection(position);
    }

    /**
     * Toggling off the last selected row calls finish, which runs onDestroyActionMode to clear the
     * array and null actionMode. Otherwise the title shows the count, for example "3 items
     * selected".
     */
    private void toggleSelection(int position) {
        flipSelection(position);
        int count = getSelectedItemCount();
        if (count == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle(count + " items selected");
            actionMode.invalidate();
        }
    }

    private class ActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_delete, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed, so invalidate leaves
            // it as inflated.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Only the trash item is handled: it opens a confirmation dialog, and returning true
            // marks the click as consumed whichever button is pressed.
            if (item.getItemId() == R.id.action_trash) {
                new AlertDialog.Builder(context).setMessage("Are you sure want to delete these file?").setPositiveButton("Yes", (dialog, which) -> {
                    // Deletion must run before finish, because finishing triggers
                    // onDestroyActionMode, which clears the positions deleteSelection reads.
                    deleteSelection();
                    mode.finish();
                }).setNegativeButton("No", (dialog, which) -> {
                    // Declining also ends the mode, which drops the selection, and then requests
                    // an interstitial.
                    mode.finish();
                    dialog.dismiss();
                    AdsManager.getInstance(context).showInterstitial();
                }).create().show();
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs on every way out of the mode: either dialog button, the bar being dismissed, or
            // the last row being toggled off.
            clearSelections();
            actionMode = null;
        }
    }

    private void deleteSelection() {
        List<Integer> selectedItems = getSelectedItems();
        // The loop walks from the highest position down, so each removal shifts only entries that
        // are already handled. With 2 and 5 selected, 5 is removed first and 2 still points at the
        // same item; walking upward, the old 5 would have moved to 4.
        for (int i = selectedItems.size() - 1; i >= 0; i--) {
            deleteItem(selectedItems.get(i));
        }
        notifyDataSetChanged();
        // The callback gets the adapter's own list, not a copy, after the removals.
        listner.refresh(dataList);
        AdsManager.getInstance(context).showInterstitial();
    }

    /**
     * Every step depends on the file really being deleted: if delete() returns false, the entry
     * stays in the list, the media store and the database. Any exception is caught and ignored, so
     * the loop goes on to the remaining positions.
     */
    private void deleteItem(int position) {
        try {
            ImagesActivityModel data = (ImagesActivityModel) dataList.get(position);
            File file = new File(data.getFilePath());
            if (file.delete()) {
                // The media store row goes by its path: the resolver knows no file:// address.
                context.getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[]{file.getPath()});
                dataList.remove(position);
                // This DAO call runs on the UI thread, which is permitted by
                // allowMainThreadQueries on the database built in MyViewHolder.
                itemDAO.imageDeleteById(data.getId());
            }
        } catch (Exception ex) {

        }

    }


}
