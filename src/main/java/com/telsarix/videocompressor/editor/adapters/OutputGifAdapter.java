/*
 * Feeds a RecyclerView with a mixed list. Each OutputGifModel becomes a file row, and any other
 * entry goes into the ad layout: a UnifiedNativeAd in a template view, or a ready View in a card.
 * Tapping a row opens GifPlayer with the file's path and name. A long press starts an action mode
 * in which taps toggle rows, kept by position in selected_items. Confirming its trash action
 * deletes each selected file from storage, the media store, dataList and the Room table, then
 * passes the shortened list to the CallBack. actionMode is non-null only while a selection is
 * open.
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.telsarix.videocompressor.editor.GifPlayer;
import com.telsarix.videocompressor.editor.MyApplication;
import com.telsarix.videocompressor.editor.R;
import com.telsarix.videocompressor.editor.ads.AdsManager;
import com.telsarix.videocompressor.editor.database.AppDatabase;
import com.telsarix.videocompressor.editor.database.ItemDAO;
import com.telsarix.videocompressor.editor.models.OutputGifModel;
import com.telsarix.videocompressor.editor.umair.TemplateView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OutputGifAdapter extends RecyclerView.Adapter {

    /**
     * View type 0 marks file rows; type 1 covers every other entry, whether it is an ad or not.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
    /**
     * Holds OutputGifModel rows mixed with ad objects or Views; deletions remove entries from this
     * same list, which is the caller's list unless filterList replaced it.
     */
    private List<Object> dataList;
    Context context;
    private ActionMode actionMode;
    private ActionModeCallback actionModeCallback;
    /**
     * Selected positions mapped to true; unselecting deletes the key rather than storing false, so
     * size() is the selection count.
     */
    private SparseBooleanArray selected_items;
    /**
     * Time of the last tap that opened the player, shared by all rows; starting at 0 lets the
     * first tap through.
     */
    private long mLastClickTime = 0;
    private CallBack listner;
    /**
     * Screen name that picks the drawable stored before an ad is bound; a name not listed keeps
     * the primary color.
     */
    String activity;

    AppDatabase database;
    /**
     * Assigned each time a MyViewHolder is built; deleteItem relies on it.
     */
    ItemDAO itemDAO;

    /**
     * Told after a deletion, and given the adapter's own list with the removed entries already
     * gone.
     */
    public interface CallBack {
        void refresh(List<Object> list);
    }

    public OutputGifAdapter(Context context, List<Object> dataList, CallBack listner, String activity) {
        this.dataList = dataList;
        this.context = context;
        selected_items = new SparseBooleanArray();
        // One callback object serves every action mode this adapter starts.
        actionModeCallback = new ActionModeCallback();
        this.listner = listner;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every type other than a file row gets the ad layout, which holds both a template view
        // and a card container.
        if (viewType != MENU_ITEM_VIEW_TYPE) {
            View nativeAdView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fb_native_banner_view,
                            parent, false);
            return new FbNativeBanerAdViewHolder(nativeAdView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.images_activity_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        int viewType = getItemViewType(position);
        if (viewType != MENU_ITEM_VIEW_TYPE) {

            try {
                FbNativeBanerAdViewHolder nativeExpressHolder = (FbNativeBanerAdViewHolder) holder;
                // A UnifiedNativeAd goes to the template view; any other non-file entry is cast to
                // a View further down.
                if (dataList.get(position) instanceof UnifiedNativeAd) {
                    UnifiedNativeAd nativeAd = (UnifiedNativeAd) dataList.get(position);

                    if (nativeAd != null) {

                        Drawable drawable = context.getResources().getDrawable(R.drawable.main_primary_color);
                        int i = -1;
                        // Two steps pick the ad's drawable: the screen name maps to an index, and
                        // the index maps to a resource. For example, "Rotate" gives 8 and
                        // main_rotate_colors. A name not listed leaves i at -1, which no case
                        // matches, so main_primary_color stays.
                        switch (activity) {
                            case "ToImages":
                                i = 12;
                                break;
                            case "Output":
                                i = 15;
                                break;
                            case "Record":
                                i = 14;
                                break;
                            case "Rotate":
                                i = 8;
                                break;
                            case "Volume":
                                i = 7;
                                break;
                            case "Convert":
                                i = 2;
                                break;
                            case "Reverse":
                                i = 5;
                                break;
                            case "Compress":
                                i = 0;
                                break;
                            case "Cut":
                                i = 10;
                                break;
                            case "GIF":
                                i = 3;
                                break;
                            case "Crop":
                                i = 11;
                                break;
                            case "Mute":
                                i = 6;
                                break;
                            case "Merge":
                                i = 9;
                                break;
                            case "Speed":
                                i = 1;
                                break;
                            case "Split":
                                i = 4;
                                break;
                            case "ToVideo":
                                i = 13;
                                break;
                        }
                        switch (i) {
                            case 0:
                                drawable = context.getResources().getDrawable(R.drawable.main_compress_colors);
                                break;
                            case 1:
                                drawable = context.getResources().getDrawable(R.drawable.main_speed_colors);
                                break;
                            case 2:
                                drawable = context.getResources().getDrawable(R.drawable.main_to_audio_colors);
                                break;
                            case 3:
                                drawable = context.getResources().getDrawable(R.drawable.main_gif_colors);
                                break;
                            case 4:
                                drawable = context.getResources().getDrawable(R.drawable.main_split_colors);
                                break;
                            case 5:
                                drawable = context.getResources().getDrawable(R.drawable.main_reverse_colors);
                                break;
                            case 6:
                                drawable = context.getResources().getDrawable(R.drawable.main_mute_colors);
                                break;
                            case 7:
                                drawable = context.getResources().getDrawable(R.drawable.main_volume_colors);
                                break;
                            case 8:
                                drawable = context.getResources().getDrawable(R.drawable.main_rotate_colors);
                                break;
                            case 9:
                                drawable = context.getResources().getDrawable(R.drawable.main_merge_colors);
                                break;
                            case 10:
                                drawable = context.getResources().getDrawable(R.drawable.main_cutter_colors);
                                break;
                            case 11:
                                drawable = context.getResources().getDrawable(R.drawable.main_crop_colors);
                                break;
                            case 12:
                                drawable = context.getResources().getDrawable(R.drawable.main_video_to_image_colors);
                                break;
                            case 13:
                                drawable = context.getResources().getDrawable(R.drawable.main_to_video_colors);
                                break;
                            case 14:
                                drawable = context.getResources().getDrawable(R.drawable.main_record_color);
                                break;
                            case 15:
                                drawable = context.getResources().getDrawable(R.drawable.main_output_color);
                                break;
                        }

                        // The shared static is set before the ad is handed to the template view.
                        MyApplication.selectedColor = drawable;
                        nativeExpressHolder.mNativeAdContainer.setNativeAd(nativeAd);
                    }

                } else {

                    // Non-ad entries must be Views; removeAllViews clears whatever a recycled
                    // holder showed before. A failed cast here is caught below.
                    View adlayout = (View) dataList.get(position);
                    nativeExpressHolder.cardcontainer.removeAllViews();
                    nativeExpressHolder.cardcontainer.addView(adlayout);
                }
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    Log.e("childError", e.getMessage());
                }
            }

        } else {

            final OutputGifModel data = (OutputGifModel) dataList.get(position);
            // Hardware bitmaps are disallowed and the memory cache is skipped, so each bind loads
            // the file again rather than reusing a cached image.
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).
                    applyDefaultRequestOptions(new RequestOptions().disallowHardwareConfig())
                    .load(data.getFilePath())
                    .skipMemoryCache(true);
            final MyViewHolder rowHolder = (MyViewHolder) holder;
            requestBuilder.into(rowHolder.ivImages);
            String fileSize = data.getFileSize();
            String fileDateTime = data.getFileDateTime();
            rowHolder.dateTime.setText(fileDateTime);

            rowHolder.durationSize.setText(fileSize);
            rowHolder.name.setText(data.getFileName());
            // The background is set on every bind, since a recycled row may still carry another
            // position's selected color.
            toggleCheckedIcon(rowHolder, position);

            rowHolder.constraintLayout.setOnClickListener(v -> {
                // While any row is selected, a tap toggles this row instead of opening it.
                if (getSelectedItemCount() > 0) {
                    enableActionMode(position);
                } else {
                    // Taps within 1500 ms of the last accepted one are dropped for all rows. With
                    // the last tap at 10000 ms, a tap at 11000 ms is ignored and one at 11600 ms
                    // opens the player.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                        return;
                    } else {
                        mLastClickTime = SystemClock.elapsedRealtime();

                        // The player gets the path and name plus an "Output" extra; the
                        // interstitial is requested after the activity is started.
                        Intent intent = new Intent(context, GifPlayer.class);
                        intent.putExtra("Output", "Output");
                        intent.putExtra("gifPath", data.getFilePath());
                        intent.putExtra("gifName", data.getFileName());
                        context.startActivity(intent);
                        AdsManager.getInstance(context).showInterstitial();
                    }
                }
            });

            // A long press starts selection mode if needed and toggles this row. It is consumed, so
            // lifting the finger does not also click the row and toggle it off again.
            rowHolder.constraintLayout.setOnLongClickListener(view -> {
                enableActionMode(position);
                return true;
            });
            rowHolder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the file as EXTRA_STREAM through a chooser titled "Share Via", as a
                    // content address: Android 7 and later refuse to hand a file:// one to another app.
                    Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                    intentShareFile.setType("image/gif");
                    // The authority is the package name plus ".provider" and must match a
                    // FileProvider declared for the app, or getUriForFile throws.
                    intentShareFile.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(data.getFilePath())));
                    context.startActivity(Intent.createChooser(intentShareFile, "Share Via"));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Uses the caller's list directly, with no copy, and redraws every row. Later deletions remove
     * entries from this list. A selection, kept by position, ends first rather than point at other
     * rows of the new list.
     */
    public void filterList(ArrayList<Object> filteredList) {
        // finish() runs onDestroyActionMode, which clears selected_items and sets actionMode back
        // to null.
        if (actionMode != null) actionMode.finish();
        this.dataList = filteredList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only OutputGifModel counts as a file row; every other entry, null included, gets the ad
        // type.
        if (dataList.get(position) instanceof OutputGifModel) {
            return MENU_ITEM_VIEW_TYPE;
        } else
            return NATIVE_EXPRESS_AD_VIEW_TYPE;
    }

    private void toggleCheckedIcon(MyViewHolder holder, int position) {
        // Gray marks a selected position, white any other.
        if (selected_items.get(position, false)) {
            holder.constraintLayout.setBackgroundColor(context.getResources().getColor(R.color.grayBackgroundColor));

        } else {
            holder.constraintLayout.setBackgroundColor(context.getResources().getColor(R.color.whiteColor));
        }
    }

    public void flipSelection(int pos) {
        // notifyItemChanged rebinds just this row so its background is repainted.
        if (selected_items.get(pos, false)) {
            selected_items.delete(pos);
        } else {
            selected_items.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    public void clearSelections() {
        selected_items.clear();
        // Every row is rebound, since any of them may still be gray.
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selected_items.size();
    }

    /**
     * SparseBooleanArray keeps its keys in ascending order, so positions come back smallest first,
     * e.g. [1, 4]; deleteSelection walks them backwards.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items =
                new ArrayList<>(selected_items.size());
        for (int i = 0; i < selected_items.size(); i++) {
            items.add(selected_items.keyAt(i));
        }
        return items;
    }

    private void enableActionMode(int position) {
        // The mode starts only once, and context must be an AppCompatActivity for the cast; later
        // calls only toggle the row.
        if (actionMode == null) {
            actionMode = ((AppCompatActivity) context).startSupportActionMode(actionModeCallback);
        }
        toggleSelection(position);
    }

    private void toggleSelection(int position) {
        flipSelection(position);
        int count = getSelectedItemCount();

        // Unselecting the last row ends the mode, and with it the selection; otherwise the title
        // shows the count, such as "2 items selected".
        if (count == 0) {
            actionMode.finish();

        } else {
            actionMode.setTitle(count + " items selected");
            // invalidate calls onPrepareActionMode, which leaves the menu as it is.
            actionMode.invalidate();
        }
    }

    /**
     * Runs from the dialog's Yes before mode.finish(), so the selected positions are still there
     * to read.
     */
    private void deleteSelection() {
        List<Integer> items =
                getSelectedItems();

        // Remove from the highest position down so earlier indices stay valid
        for (int i = items.size() - 1; i >= 0; i--) {
            // For [1, 4], position 4 goes first; deleting 1 first would shift the old 4 to 3.
            deleteItem(items.get(i));

        }
        // One full rebind after all removals, then the caller gets the same list, now shorter.
        notifyDataSetChanged();
        listner.refresh(dataList);
        AdsManager.getInstance(context).showInterstitial();
    }

    /**
     * Every step depends on the file delete succeeding; if it fails, the entry stays in the list
     * and the database. Any exception, such as a non-file entry at i, skips the item with nothing
     * logged.
     */
    private void deleteItem(int i) {
        try {
            OutputGifModel fileItem = (OutputGifModel) dataList.get(i);

            File file = new File(fileItem.getFilePath());
            if (file.delete()) {
                // The media store row goes by its path: the resolver knows no file:// address.
                context.getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[]{file.getPath()});
                dataList.remove(i);
                // The row is removed by the model's id through the DAO set in MyViewHolder, on the
                // main thread.
                itemDAO.gifDeleteById(fileItem.getId());
            }
        } catch (Exception e) {
        }
    }

    private class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returning true lets the mode start with the delete menu.
            mode.getMenuInflater().inflate(R.menu.menu_delete, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false leaves the menu unchanged after creation.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_trash:

                    // Both answers end the mode, which clears the selection; Yes deletes first,
                    // and No shows an interstitial.
                    AlertDialog.Builder aBuilder = new AlertDialog.Builder(context)
                            .setMessage("Are you sure want to delete these file?")
                            .setPositiveButton("Yes", (dialogInterface, i) -> {
                                deleteSelection();
                                mode.finish();
                            }).setNegativeButton("No", (dialogInterface, i) -> {
                                mode.finish();
                                dialogInterface.dismiss();
                                AdsManager.getInstance(context).showInterstitial();
                            });
                    AlertDialog dialog = aBuilder.create();
                    dialog.show();
                    // true marks the trash click as handled; any other item falls through to
                    // false.
                    return true;

                default:
                    return false;
            }

        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs however the mode ends, whether by Yes, No, back, the last row being unselected
            // or filterList, so the next long press starts a new mode.
            clearSelections();
            actionMode = null;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, dateTime, durationSize;
        ImageView ivImages;
        RelativeLayout share;
        ConstraintLayout constraintLayout;

        public MyViewHolder(View view) {
            super(view);
            ivImages = view.findViewById(R.id.ivImages);
            name = view.findViewById(R.id.name);
            dateTime = view.findViewById(R.id.dateTime);
            durationSize = view.findViewById(R.id.durationSize);
            share = view.findViewById(R.id.share);
            constraintLayout = view.findViewById(R.id.constraintLayout);
            // Each new holder builds another Room instance named db and overwrites the adapter's
            // fields, so the last holder built supplies the DAO. Main-thread queries are allowed
            // because deletion runs on the UI thread from the dialog.
            database = Room.databaseBuilder(context, AppDatabase.class, "db").allowMainThreadQueries().build();
            itemDAO = database.getItemDAO();

        }
    }

    /**
     * Holds both ad containers of the shared layout; onBindViewHolder fills whichever one the
     * entry's kind needs.
     */
    public static class FbNativeBanerAdViewHolder extends RecyclerView.ViewHolder {

        TemplateView mNativeAdContainer;
        CardView cardcontainer;

        FbNativeBanerAdViewHolder(final View itemView) {
            super(itemView);
            mNativeAdContainer = itemView.findViewById(R.id.maincontainer);
            cardcontainer = itemView.findViewById(R.id.cardcontainer);
        }
    }
}
