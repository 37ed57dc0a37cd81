/*
 * Shows a mixed list of saved audio files and native ad entries in a RecyclerView, choosing the
 * row layout from the runtime type of each list object. Audio rows open a player on tap and share
 * through a FileProvider address. A long press starts a contextual action mode whose selection is
 * kept by position. Its trash action asks for confirmation, then removes the selected files from
 * disk, the media store, the Room table and the shared list, and hands that same list back through
 * CallBack.refresh. However the action mode ends, the selection is cleared and the mode reference
 * is reset.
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
import android.view.MenuInflater;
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

import com.telsarix.videocompressor.editor.AudioPlayer;
import com.telsarix.videocompressor.editor.MyApplication;
import com.telsarix.videocompressor.editor.R;
import com.telsarix.videocompressor.editor.ads.AdsManager;
import com.telsarix.videocompressor.editor.database.AppDatabase;
import com.telsarix.videocompressor.editor.database.ItemDAO;
import com.telsarix.videocompressor.editor.models.OutputAudioModel;
import com.telsarix.videocompressor.editor.umair.TemplateView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends the raw adapter type, so each binding casts the holder to the class that
 * onCreateViewHolder built for that view type.
 */
public class OutputAudioAdapter extends RecyclerView.Adapter {

    /**
     * Both fields are set only in MyViewHolder's constructor, and each new audio row holder
     * replaces them with its own instances.
     */
    ItemDAO itemDAO;
    AppDatabase database;
    private ActionModeCallback actionModeCallback;
    private ActionMode actionMode;
    /**
     * Keys are adapter positions. Unselected positions are deleted rather than stored as false, so
     * size() equals the number of selected rows.
     */
    private SparseBooleanArray selected_items;


    /**
     * Holds the elapsedRealtime of the last accepted tap, which is used to drop taps that come
     * within 1500 ms of it.
     */
    private long mLastClickTime = 0;
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
    Context context;
    /**
     * Holds OutputAudioModel entries for audio rows, and UnifiedNativeAd or View objects for ad
     * rows. Deletions change this list in place.
     */
    private List<Object> dataList;
    public CallBack listne;
    public String activity;

    /**
     * Receives the very list the adapter removed entries from, so the caller sees the deletions
     * without a copy.
     */
    public interface CallBack {
        void refresh(List<Object> mutableList);
    }

    /**
     * Keeps the caller's list reference as it is. The activity string only decides the drawable
     * chosen when an ad row binds.
     */
    public OutputAudioAdapter(Context context, List<Object> dataList, CallBack listne,String activity) {
        this.dataList = dataList;
        this.context = context;
        selected_items = new SparseBooleanArray();
        this.actionModeCallback = new ActionModeCallback();
        this.listne = listne;
        this.activity = activity;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The default falls through to the ad layout, so any type other than 0 gets an ad holder.
        // getItemViewType returns only 0 or 1.
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_audio_output_list, parent, false);

                return new MyViewHolder(view);
            case NATIVE_EXPRESS_AD_VIEW_TYPE:
            default:
                View nativeAdView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fb_native_banner_view, parent, false);
                return new FbNativeBanerAdViewHolder(nativeAdView);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);


        if (itemViewType != MENU_ITEM_VIEW_TYPE) {

            // Any exception while binding an ad row, such as a failed cast, is logged under
            // "childError" when it has a message and leaves the row as it was.
            try {

                final FbNativeBanerAdViewHolder fbNativeBanerAdViewHolder = (FbNativeBanerAdViewHolder) holder;

                if ((dataList.get(position)) instanceof UnifiedNativeAd) {
                    UnifiedNativeAd nativeAd = (UnifiedNativeAd) dataList.get(position);
                    if (nativeAd != null) {


                        // Starts from the primary color drawable; an activity string that matches
                        // no case keeps it.
                        Drawable dr = context.getResources().getDrawable(R.drawable.main_primary_color);

                        // A switch on a null String throws NullPointerException, which the catch
                        // below logs, so the ad is then not set.
                        switch (activity) {
                            case "Cut":
                                dr = context.getResources().getDrawable(R.drawable.main_cutter_colors);
                                break;
                            case "Crop":
                                dr = context.getResources().getDrawable(R.drawable.main_crop_colors);
                                break;
                            case "Volume":
                                dr = context.getResources().getDrawable(R.drawable.main_volume_colors);
                                break;
                            case "Speed":
                                dr = context.getResources().getDrawable(R.drawable.main_speed_colors);
                                break;
                            case "Compress":
                                dr = context.getResources().getDrawable(R.drawable.main_compress_colors);
                                break;
                            case "GIF":
                                dr = context.getResources().getDrawable(R.drawable.main_gif_colors);
                                break;
                            case "Merge":
                                dr = context.getResources().getDrawable(R.drawable.main_merge_colors);
                                break;
                            case "Reverse":
                                dr = context.getResources().getDrawable(R.drawable.main_reverse_colors);
                                break;
                            case "Split":
                                dr = context.getResources().getDrawable(R.drawable.main_split_colors);
                                break;
                            case "Rotate":
                                dr = context.getResources().getDrawable(R.drawable.main_rotate_colors);
                                break;
                            case "Mute":
                                dr = context.getResources().getDrawable(R.drawable.main_mute_colors);
                                break;
                            case "Convert":
                                dr = context.getResources().getDrawable(R.drawable.main_to_audio_colors);
                                break;
                            case "ToVideo":
                                dr = context.getResources().getDrawable(R.drawable.main_to_video_colors);
                                break;
                            case "ToImages":
                                dr = context.getResources().getDrawable(R.drawable.main_video_to_image_colors);
                                break;
                            case "Record":
                                dr = context.getResources().getDrawable(R.drawable.main_record_color);
                                break;
                            case "Output":
                                dr = context.getResources().getDrawable(R.drawable.main_output_color);
                                break;
                            default:
                                break;
                        }

                        // The drawable goes into the static MyApplication.selectedColor before
                        // setNativeAd runs, so it is already in place during that call. The field
                        // is shared by every adapter instance.
                        MyApplication.selectedColor = dr;

                        fbNativeBanerAdViewHolder.mNativeAdContainer.setNativeAd(nativeAd);


                    }
                } else {
                    // Any other non-audio entry is treated as a ready-made View. The card is
                    // emptied first so that a recycled holder never shows two ads.
                    View nativeExpressAdView = (View) dataList.get(position);


                    fbNativeBanerAdViewHolder.cardcontainer.removeAllViews();
                    fbNativeBanerAdViewHolder.cardcontainer.addView(nativeExpressAdView);
                }
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    Log.e("childError", e.getMessage());
                }
            }


        } else {


            // Audio row: the cast holds because getItemViewType returned 0 only for
            // OutputAudioModel entries.
            OutputAudioModel data = (OutputAudioModel) dataList.get(position);

            // Each audio row shows the same bundled icon. disallowHardwareConfig makes Glide
            // decode it into a software bitmap.
            Glide.with(context).applyDefaultRequestOptions(new RequestOptions().disallowHardwareConfig())

                    .load(R.drawable.icon_audio).into(((MyViewHolder) holder).imageView);

            String strDate = data.getFileDateTime();
            // For example, a duration of "03:12" and a size of "4.5 MB" give "03:12  |  4.5 MB".
            String strDurationSize = data.getFileDuration() + "  |  " + data.getFileSize();

            ((MyViewHolder) holder).name.setText(data.getFileName());
            ((MyViewHolder) holder).dateTime.setText(strDate);
            ((MyViewHolder) holder).durationSize.setText(strDurationSize);

            // Repaints the row background from the selection, because a recycled holder may still
            // carry another position's color.
            toggleCheckedIcon(((MyViewHolder) holder), position);

            ((MyViewHolder) holder).constraintLayout.setOnClickListener(view -> {
                // While anything is selected, a tap toggles this row instead of opening the
                // player. enableActionMode reuses the running mode.
                if (getSelectedItemCount() > 0) {
                    enableActionMode(position);
                } else {

                    // Debounce: if the last accepted tap was at 10000 ms, a tap at 11200 is
                    // dropped (1200 < 1500), while one at 11600 opens the player and becomes the
                    // new reference time.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    Intent intent = new Intent(context, AudioPlayer.class);
                    intent.putExtra("activity", "Output");
                    intent.putExtra("audioPath", data.getFilePath());
                    intent.putExtra("audioName", data.getFileName());
                    intent.putExtra("audioDuration", data.getFileDuration());
                    context.startActivity(intent);

                    // The interstitial is requested after the player activity has been started.
                    AdsManager.getInstance(context).showInterstitial();
                }
            });

            ((MyViewHolder) holder).constraintLayout.setOnLongClickListener(view -> {
                // A long press starts the action mode if needed and toggles this row. It is consumed,
                // so lifting the finger does not also click the row and toggle it off again.
                enableActionMode(position);
                return true;
            });


            ((MyViewHolder) holder).share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("audio/*");
                    // A content address: Android 7 and later refuse to hand a file:// one to another app.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(data.getFilePath())));
                    context.startActivity(Intent.createChooser(shareIntent, "Share Via"));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count includes ad entries, because they occupy positions in the same list.
        return dataList.size();
    }





    /**
     * Replaces the list reference, so later deletions remove entries from the list passed in here.
     * A selection, kept by position, ends first rather than point at other rows of the new list.
     */
    public void filterList(ArrayList<Object> dataList) {
        if (actionMode != null) actionMode.finish();
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    //////--------------        Native Ad Purposes     -----------------

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the runtime class alone: OutputAudioModel gives 0, and any
        // other object gives 1.
        Object recyclerViewItem = dataList.get(position);

        if (recyclerViewItem instanceof OutputAudioModel) {
            return MENU_ITEM_VIEW_TYPE;
        }
        return NATIVE_EXPRESS_AD_VIEW_TYPE;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        ImageView imageView;
        TextView dateTime;
        TextView durationSize;
        RelativeLayout share;
        ConstraintLayout constraintLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            imageView = itemView.findViewById(R.id.icon);
            dateTime = itemView.findViewById(R.id.dateTime);
            durationSize = itemView.findViewById(R.id.durationSize);
            share = itemView.findViewById(R.id.share);
            constraintLayout = itemView.findViewById(R.id.constraintLayout);


            // Builds a Room database named "db" for each holder created. allowMainThreadQueries
            // lets deleteItem call the DAO synchronously from the dialog's click handler on the
            // main thread.
            database = Room.databaseBuilder(context, AppDatabase.class, "db")
                    .allowMainThreadQueries()   //Allows room to do operation on main thread
                    .build();

            itemDAO = database.getItemDAO();

        }
    }


    private class ActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // inflate menu
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_delete, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu needs no update after invalidate().
            return false;
        }

        /**
         * Only action_trash is handled. It returns true once the dialog is shown; the deletion
         * itself waits for "Yes".
         */
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_trash:
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setMessage("Are you sure want to delete these file?");
                    // Deletion runs before finish because it reads selected_items. finish triggers
                    // onDestroyActionMode, which clears the selection, so the reverse order would
                    // delete nothing.
                    alert.setPositiveButton("Yes", (dialog, which) -> { deleteSelection();

                        mode.finish();

                    });
                    // "No" only ends the mode, which clears the selection; no files are touched.
                    alert.setNegativeButton("No", (dialog, which) -> {
                        mode.finish();

                        dialog.dismiss(); AdsManager.getInstance(context).showInterstitial(); });
                    alert.create().show();
                    return true;

                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs however the mode ends (back press, the count reaching zero, or either dialog
            // button), so the next long press starts a fresh mode with an empty selection.
            clearSelections();
            actionMode = null;
        }
    }


    /**
     * Sets the row background to gray when the position is selected and to white otherwise.
     */
    private void toggleCheckedIcon(final MyViewHolder holder, final int position) {
        if (selected_items.get(position, false)) {
            holder.constraintLayout.setBackgroundColor(context.getResources().getColor(R.color.grayBackgroundColor));
        } else {
            holder.constraintLayout.setBackgroundColor(context.getResources().getColor(R.color.whiteColor));
        }
    }

    public void flipSelection(int pos) {
        if (selected_items.get(pos, false)) {
            selected_items.delete(pos);
        } else {
            selected_items.put(pos, true);
        }
        // Rebinding only this position is enough, because its background is the only one that
        // changed.
        notifyItemChanged(pos);
    }

    public void clearSelections() {
        selected_items.clear();
        // Rebinds every row, since any of them could still be gray.
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selected_items.size();
    }

    /**
     * SparseBooleanArray keeps its keys sorted, so the list is ascending: selecting 5, then 2,
     * then 7 returns [2, 5, 7].
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selected_items.size());
        for (int i = 0; i < selected_items.size(); i++) {
            items.add(selected_items.keyAt(i));
        }
        return items;
    }

    private void enableActionMode(int position) {
        if (actionMode == null) {
            // The context must be an AppCompatActivity, or this cast throws ClassCastException.
            // The callback is shared across modes, and the mode is started only once per selection
            // session.
            actionMode = ((AppCompatActivity) context).startSupportActionMode(actionModeCallback);
        }
        toggleSelection(position);
    }

    private void toggleSelection(int position) {
        flipSelection(position);
        int count = getSelectedItemCount();

        if (count == 0) {
            // When the last selected row is unselected, the mode ends, and onDestroyActionMode
            // resets actionMode to null.
            actionMode.finish();
        } else {
            // For example, three selected rows give the title "3 items selected".
            actionMode.setTitle(count + " items selected");
            actionMode.invalidate();
        }

    }

    /**
     * Walks the ascending positions backwards so each removal leaves earlier indices valid. With
     * [2, 5, 7], removing 7, then 5, then 2 hits the right rows; going forwards, after removing 2
     * the entry at 5 would be the old 6.
     */
    private void deleteSelection() {
        List<Integer> selectedItems = getSelectedItems();


        for (int i = selectedItems.size() - 1; i >= 0; i--) {

            deleteItem(selectedItems.get(i));
        }
        // The whole list is rebound because several positions may have shifted.
        notifyDataSetChanged();
        listne.refresh(dataList);

        AdsManager.getInstance(context).showInterstitial();
    }

    /**
     * Removes the media store row, list entry and database row only if the file itself was
     * deleted; a failed delete leaves all three as they were. An ad entry at the position fails
     * the cast, and the caught exception leaves that entry in place.
     */
    private void deleteItem(int position) {

        try {
            OutputAudioModel item = (OutputAudioModel) dataList.get(position);
            File file = new File(item.getFilePath());
            if (file.delete()) {

                // The media store row goes by its path: the resolver knows no file:// address.
                context.getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[]{file.getPath()});
                // Called by deleteSelection from the highest selected position down, so this shift
                // does not move positions that are still waiting to be removed.
                dataList.remove(position);

                itemDAO.audioDeleteById(item.getId());

            }
        } catch (Exception e) {

        }

    }

    /**
     * Holds two views: the template that receives a UnifiedNativeAd, and the card that receives a
     * ready-made ad View.
     */
    public static class FbNativeBanerAdViewHolder extends RecyclerView.ViewHolder {
        TemplateView mNativeAdContainer;
        CardView cardcontainer;


        FbNativeBanerAdViewHolder(View itemView) {
            super(itemView);
            mNativeAdContainer = itemView.findViewById(R.id.maincontainer);
            cardcontainer = itemView.findViewById(R.id.cardcontainer);
        }
    }

}
