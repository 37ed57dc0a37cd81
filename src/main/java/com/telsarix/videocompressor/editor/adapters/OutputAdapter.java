/*
 * Shows a scrolling list that mixes saved output videos with ad entries, picking a row layout by
 * the type of each list element. Video rows load a thumbnail, open the player on tap and share the
 * file through a content address. A long press starts a contextual action mode in which taps
 * toggle rows. Deleting removes the files, their database rows and media store rows, and then
 * hands the list back through CallBack. The selection set, the action mode and the data list are
 * shared by the click handlers, the action mode callback and the delete path.
 */
package com.telsarix.videocompressor.editor.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.telsarix.videocompressor.editor.MyApplication;
import com.telsarix.videocompressor.editor.PlayerActivity;
import com.telsarix.videocompressor.editor.R;
import com.telsarix.videocompressor.editor.ads.AdsManager;
import com.telsarix.videocompressor.editor.database.AppDatabase;
import com.telsarix.videocompressor.editor.database.ItemDAO;
import com.telsarix.videocompressor.editor.models.OutputModel;
import com.telsarix.videocompressor.editor.umair.TemplateView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Elements of dataList are OutputModel for videos, UnifiedNativeAd for ads, or an already built
 * View placed as is.
 */
public class OutputAdapter extends RecyclerView.Adapter {

    /**
     * View type for OutputModel rows; every other element gets the ad type below.
     */
    private final static int MENU_ITEM_VIEW_TYPE = 0;
    private final static int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
    /**
     * Chooses the background drawable handed to ad rows; a value not listed in the switch keeps
     * the default primary colour.
     */
    String activity;
    /**
     * Both are assigned in the MyViewHolder constructor and used by deleteItem.
     */
    AppDatabase database;
    ItemDAO itemDAO;
    Context context;
    private CallBack listner;
    private List<Object> dataList;
    /**
     * Keys are adapter positions; only true entries are stored, because unselecting deletes the
     * key, so size() equals the number of selected rows.
     */
    private SparseBooleanArray selected_items;
    private ActionModeCallback actionModeCallback;
    /**
     * Null whenever no selection mode is showing; onDestroyActionMode resets it.
     */
    private ActionMode actionMode;
    /**
     * Uptime in milliseconds of the last tap that opened the player; zero lets the first tap pass.
     */
    private long mLastClickTime = 0;

    public OutputAdapter(Context ctx, List<Object> dataList, CallBack listner, String activity) {
        // The caller's list is kept as the same reference, so removals in deleteItem change the
        // caller's list too.
        this.dataList = dataList;
        this.context = ctx;
        selected_items = new SparseBooleanArray();
        this.actionModeCallback = new ActionModeCallback();
        this.listner = listner;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any element that is not an OutputModel takes the ad layout.
        if (viewType != MENU_ITEM_VIEW_TYPE) {
            View view = LayoutInflater.from(
                    viewGroup.getContext()).inflate(R.layout.fb_native_banner_view,
                    viewGroup, false);
            return new FbNativeBanerAdViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_output_list,
                    viewGroup, false);
            return new MyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (getItemViewType(position) != MENU_ITEM_VIEW_TYPE) {
            try {
                FbNativeBanerAdViewHolder mNativeExpressAdViewHolder = (FbNativeBanerAdViewHolder) holder;

                // An ad object is bound into the template view; any other non-video element goes
                // to the else branch as a ready View.
                if (dataList.get(position) instanceof UnifiedNativeAd) {
                    UnifiedNativeAd ad = (UnifiedNativeAd) dataList.get(position);
                    if (ad != null) {
                        Drawable drawable;
                        // Default for activity names the switch does not match.
                        drawable = context.getResources().getDrawable(R.drawable.main_primary_color);
                        switch (activity) {
                            case "Compress":
                                drawable = context.getResources().getDrawable(R.drawable.main_compress_colors);
                                break;
                            case "Speed":
                                drawable = context.getResources().getDrawable(R.drawable.main_speed_colors);
                                break;
                            case "Convert":
                                drawable = context.getResources().getDrawable(R.drawable.main_to_audio_colors);
                                break;
                            case "GIF":
                                drawable = context.getResources().getDrawable(R.drawable.main_gif_colors);
                                break;
                            case "Split":
                                drawable = context.getResources().getDrawable(R.drawable.main_split_colors);
                                break;
                            case "Reverse":
                                drawable = context.getResources().getDrawable(R.drawable.main_reverse_colors);
                                break;
                            case "Mute":
                                drawable = context.getResources().getDrawable(R.drawable.main_mute_colors);
                                break;
                            case "Volume":
                                drawable = context.getResources().getDrawable(R.drawable.main_volume_colors);
                                break;
                            case "Rotate":
                                drawable = context.getResources().getDrawable(R.drawable.main_rotate_colors);
                                break;
                            case "Merge":
                                drawable = context.getResources().getDrawable(R.drawable.main_merge_colors);
                                break;
                            case "Cut":
                                drawable = context.getResources().getDrawable(R.drawable.main_cutter_colors);
                                break;
                            case "Crop":
                                drawable = context.getResources().getDrawable(R.drawable.main_crop_colors);
                                break;
                            case "ToImages":
                                drawable = context.getResources().getDrawable(R.drawable.main_video_to_image_colors);
                                break;
                            case "ToVideo":
                                drawable = context.getResources().getDrawable(R.drawable.main_to_video_colors);
                                break;
                            case "Record":
                                drawable = context.getResources().getDrawable(R.drawable.main_record_color);
                                break;
                            case "Output":
                                drawable = context.getResources().getDrawable(R.drawable.main_output_color);
                                break;
                        }
                        // A shared static field, so the ad row bound most recently decides its
                        // value.
                        MyApplication.selectedColor = drawable;
                        mNativeExpressAdViewHolder.mNativeAdContainer.setNativeAd(ad);
                    }
                } else {
                    View view = (View) dataList.get(position);
                    // A recycled holder may still hold an earlier view, and a View can only have
                    // one parent, so the card is emptied first.
                    mNativeExpressAdViewHolder.cardcontainer.removeAllViews();
                    mNativeExpressAdViewHolder.cardcontainer.addView(view);
                }

            } catch (Exception ex) {
                // Errors such as a failed cast or a view that already has a parent are logged and
                // the row stays as it was.
                if (ex.getMessage() != null) {
                    Log.e("childError", ex.getMessage());
                }
            }
        } else {
            OutputModel data = (OutputModel) dataList.get(position);
            // Glide decodes a bitmap from the file path; RESOURCE caches the decoded, cropped
            // result on disk, and dontAnimate stops a fade when rows are reused.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(context)
                    .asBitmap()
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .dontAnimate())
                    .load(data.getFilePath())
                    .centerCrop();
            requestBuilder.placeholder(R.drawable.logo);
            requestBuilder.into(((MyViewHolder) holder).ivThumbnail);
            // A duration "A" and size "B" are shown as "A  |  B".
            String strDurationSize = data.getFileDuration() + "  |  " + data.getFileSize();
            String date = data.getFileDateTime();
            ((MyViewHolder) holder).dateTime.setText(date);
            ((MyViewHolder) holder).durationSize.setText(strDurationSize);
            ((MyViewHolder) holder).name.setText(data.getFileName());
            // Repainted on every bind because a reused holder keeps the background of its previous
            // row.
            toggleCheckedIcon(((MyViewHolder) holder), position);
            ((MyViewHolder) holder).constraintLayout.setOnClickListener((View v) -> {
                // While any row is selected, a tap toggles this row instead of playing it;
                // position is the one captured at bind time.
                if (getSelectedItemCount() > 0) {
                    enableActionMode(position);
                } else {
                    // Ignore repeated taps within 1.5 seconds
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                        return;
                    }
                    // Only accepted taps move the timestamp: a tap at 10000 ms opens, one at 11000
                    // is ignored (gap 1000 < 1500), one at 11600 opens.
                    mLastClickTime = SystemClock.elapsedRealtime();
                    Intent intent = new Intent(context, PlayerActivity.class);
                    // "Output" tells the player which screen the request comes from.
                    intent.putExtra("activity", "Output");
                    intent.putExtra("videoPath", data.getFilePath());
                    intent.putExtra("videoName", data.getFileName());
                    intent.putExtra("videoDuration", data.getFileDuration());
                    context.startActivity(intent);
                    // The interstitial is requested after the player activity is started.
                    AdsManager.getInstance(context).showInterstitial();
                }
            });
            ((MyViewHolder) holder).constraintLayout.setOnLongClickListener((View v) -> {
                enableActionMode(position);
                // Consumed, so lifting the finger does not also click the row and toggle it off.
                return true;
            });
            ((MyViewHolder) holder).share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The MIME type is generic video whatever the file's real container.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    // A content address: Android 7 and later refuse to hand a file:// one to another app.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(data.getFilePath())));
                    context.startActivity(Intent.createChooser(shareIntent, "Share Via"));
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Counts ad and video elements alike.
        return dataList.size();
    }

    public void filterList(ArrayList<Object> filteredList) {
        // selected_items is keyed by position, so a selection made in the old list ends here
        // rather than point at other rows of the new one.
        if (actionMode != null) actionMode.finish();
        // Later deletes and refresh calls act on this new list.
        dataList = filteredList;
        notifyDataSetChanged();

    }


    @Override
    public int getItemViewType(int position) {
        // Only OutputModel counts as a video row.
        if (dataList.get(position) instanceof OutputModel) {
            return MENU_ITEM_VIEW_TYPE;
        } else {

            return NATIVE_EXPRESS_AD_VIEW_TYPE;
        }
    }

    private void toggleCheckedIcon(MyViewHolder holder, int position) {
        // Missing keys read as false, so rows never touched show the white background.
        if (selected_items.get(position, false)) {
            holder.constraintLayout.setBackgroundColor(context.getResources().getColor(R.color.grayBackgroundColor));
        } else {
            holder.constraintLayout.setBackgroundColor(context.getResources().getColor(R.color.whiteColor));
        }
    }

    public void flipSelection(int pos) {
        // Deleting instead of storing false keeps size() equal to the selection count.
        if (selected_items.get(pos, false)) {
            selected_items.delete(pos);
        } else {
            selected_items.put(pos, true);
        }
        // Rebinds just this row so toggleCheckedIcon repaints its background.
        notifyItemChanged(pos);
    }

    public void clearSelections() {
        selected_items.clear();
        // Every row must be rebound since any of them may have been grey.
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selected_items.size();
    }

    /**
     * SparseBooleanArray keeps keys sorted ascending, so the list comes back in ascending position
     * order.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items =
                new ArrayList<>(selected_items.size());
        for (int i = 0; i < selected_items.size(); i++) {
            items.add(selected_items.keyAt(i));
        }
        return items;
    }

    /**
     * context must be an AppCompatActivity or the cast throws; the mode is started once and later
     * calls only toggle.
     */
    private void enableActionMode(int position) {
        if (actionMode == null) {
            actionMode = ((AppCompatActivity) context).startSupportActionMode(actionModeCallback);
        }
        toggleSelection(position);
    }

    private void toggleSelection(int position) {
        flipSelection(position);
        int count = getSelectedItemCount();

        if (count == 0) {
            // Finishing runs onDestroyActionMode, which clears the selection and nulls actionMode.
            actionMode.finish();
        } else {
            // With 3 rows selected the title reads "3 items selected".
            actionMode.setTitle(count + " items selected");
            actionMode.invalidate();
        }
    }

    private void deleteSelection() {
        List<Integer> items = getSelectedItems();
        // Delete from the highest position down so earlier indices stay valid
        for (int i = items.size() - 1; i >= 0; i--) {
            deleteItem(items.get(i));
        }
        // One full rebind after all removals rather than per item.
        notifyDataSetChanged();
        // The callback gets the same list object the adapter holds, already with the deleted rows
        // removed.
        listner.refresh(dataList);
        AdsManager.getInstance(context).showInterstitial();
    }

    /**
     * The row leaves the list only when the file was really deleted; a file that cannot be deleted
     * keeps its row, database entry and media store entry.
     */
    private void deleteItem(int pos) {

        try {
            // An ad element at this position fails the cast; the catch skips it so the remaining
            // selections are still processed.
            OutputModel data = (OutputModel) dataList.get(pos);
            File file = new File(data.getFilePath());
            if (file.delete()) {
                dataList.remove(pos);
                // Runs on the main thread, which the database built with allowMainThreadQueries
                // permits.
                itemDAO.videoDeleteById(data.getId());
                // The media store row goes by its path: the resolver knows no file:// address.
                context.getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[]{file.getPath()});
            }
        } catch (Exception ignored) {

        }
    }


    /**
     * Receives the adapter's list after a delete so the owner can update its own state.
     */
    public interface CallBack {
        void refresh(List<Object> list);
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
            // Nothing changes when invalidate is called after a toggle, so false is returned.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Only the trash item is handled; it asks for confirmation before anything is deleted.
            if (item.getItemId() == R.id.action_trash) {
                new AlertDialog.Builder(context)
                        .setMessage("Are you sure want to delete these file?")
                        .setPositiveButton("Yes", (dialogInterface, i) -> {
                            // deleteSelection must run before finish, because finishing clears the
                            // selection it reads.
                            deleteSelection();
                            mode.finish();
                        })
                        .setNegativeButton("No", (dialogInterface, i) -> {
                            // Declining ends the mode, which clears the selection without deleting
                            // anything.
                            mode.finish();
                            dialogInterface.dismiss();
                            AdsManager.getInstance(context).showInterstitial();
                        })
                        .create()
                        .show();
                return true;
            }

            // Other menu items are left for the host to handle.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs for both a finish from code and the user closing the bar, so the selection is
            // always cleared with the mode.
            clearSelections();
            // Lets the next long press start a fresh action mode.
            actionMode = null;
        }
    }

    /**
     * Both containers are looked up; the bind code uses the template for ad objects and the card
     * for ready Views.
     */
    public static class FbNativeBanerAdViewHolder extends RecyclerView.ViewHolder {

        TemplateView mNativeAdContainer;
        CardView cardcontainer;

        FbNativeBanerAdViewHolder(View view) {
            super(view);
            mNativeAdContainer = view.findViewById(R.id.maincontainer);
            cardcontainer = view.findViewById(R.id.cardcontainer);
        }
    }

    /**
     * Inner rather than static because its constructor writes the outer adapter's database and
     * itemDAO.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView durationSize, dateTime;
        ImageView ivThumbnail;
        TextView name;
        RelativeLayout share;
        ConstraintLayout constraintLayout;

        public MyViewHolder(View view) {
            super(view);
            ivThumbnail = view.findViewById(R.id.ivThumbnail);
            name = view.findViewById(R.id.name);
            durationSize = view.findViewById(R.id.durationSize);
            dateTime = view.findViewById(R.id.dateTime);
            share = view.findViewById(R.id.share);
            constraintLayout = view.findViewById(R.id.constraintLayout);
            // Each new holder builds a Room database named "db" and replaces the adapter's
            // database and itemDAO with it.
            database = Room.databaseBuilder(context, AppDatabase.class, "db").allowMainThreadQueries().build();
            itemDAO = database.getItemDAO();
        }
    }

}
