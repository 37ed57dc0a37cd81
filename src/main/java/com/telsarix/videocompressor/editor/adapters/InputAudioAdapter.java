/*
 * Fills a RecyclerView from one mixed list where each entry is either an InputAudioModel, shown as
 * an audio row, or an ad entry shown in a shared banner layout. getItemViewType picks the row type
 * from the element's class, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * casts the same element again when it binds it. An ad entry may be a UnifiedNativeAd, which goes
 * to the app's TemplateView after a background drawable is chosen from the activity string.
 * Otherwise it is a ready-made View that is moved into the card. filterList swaps the whole
 * backing list and redraws every row.
 */
package com.telsarix.videocompressor.editor.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telsarix.videocompressor.editor.MyApplication;
import com.telsarix.videocompressor.editor.R;
import com.telsarix.videocompressor.editor.models.InputAudioModel;
import com.telsarix.videocompressor.editor.umair.TemplateView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class InputAudioAdapter extends RecyclerView.Adapter {
        private static final int MENU_ITEM_VIEW_TYPE = 0;
        private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
        Context context;
        /**
         * Kept by reference, not copied. Positions index straight into it, so its contents must
         * match what the RecyclerView was last notified of.
         */
        private List<Object> dataList;
        /**
         * Screen key, used only in the ad branch to choose a background drawable.
         */
        String activity;

        public InputAudioAdapter(Context context, List<Object> itemsModel,String activity) {
            this.dataList = itemsModel;
            this.context = context;
            this.activity=activity;
        }

        @Override
        public int getItemViewType(int position) {
            // Anything that is not an InputAudioModel, null included, gets the ad view type, so
            // the ad branch has to handle every other kind of element.
            return (dataList.get(position) instanceof InputAudioModel) ? MENU_ITEM_VIEW_TYPE : NATIVE_EXPRESS_AD_VIEW_TYPE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The default branch covers every viewType other than 0, so this method never returns
            // null.
            RecyclerView.ViewHolder viewHolder = null;

            switch (viewType)
            {
                case MENU_ITEM_VIEW_TYPE:
                    // attachToRoot is false because RecyclerView attaches the row itself. The
                    // parent is passed only so the layout params from the XML are applied.
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_audio_input_list, parent, false);
                    viewHolder = new MyViewHolder(view);
                    break;
                default:
                    View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fb_native_banner_view, parent, false);
                    viewHolder = new FbNativeBanerAdViewHolder(adView);
                    break;
            }

            return viewHolder;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView name,dateTime,durationSize;
            ImageView imageView;

            public MyViewHolder(View view) {
                super(view);
                name =  view.findViewById(R.id.name);
                imageView= view.findViewById(R.id.icon);
                dateTime =view.findViewById(R.id.dateTime);
                durationSize = view.findViewById(R.id.durationSize);
            }
        }
        /**
         * Static, so it holds no reference to the adapter. One holder serves both kinds of ad
         * entry, which is why it keeps both the template and the bare card.
         */
        public static class FbNativeBanerAdViewHolder extends RecyclerView.ViewHolder {
            TemplateView mNativeAdContainer;
            CardView cardcontainer;
            FbNativeBanerAdViewHolder(View view)
            {
                super(view);
                mNativeAdContainer = view.findViewById(R.id.maincontainer);
                cardcontainer=view.findViewById(R.id.cardcontainer);
            }
        }
        @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Uses the same class test as getItemViewType, so the casts below match the holder created
        // for this position as long as the list has not changed since the last notify.
        switch (getItemViewType(position)) {
            case MENU_ITEM_VIEW_TYPE:
                final InputAudioModel inputAudioModel=(InputAudioModel) dataList.get(position);

                // applyDefaultRequestOptions sets defaults on the RequestManager for this context,
                // so disallowHardwareConfig also applies to later loads made through it. Hardware
                // bitmaps cannot be drawn on software canvases. Every row loads the same fixed
                // drawable.
                Glide.with(context)
                        .applyDefaultRequestOptions(new RequestOptions().disallowHardwareConfig())
                        .load(Integer.valueOf(R.drawable.icon_audio))
                        .into(((MyViewHolder) holder).imageView);

                // Joins the two values with a padded bar. If the model returns "03:12" and "4.1
                // MB", the row shows "03:12  |  4.1 MB".
                String timeSize=inputAudioModel.getFileDuration()+"  |  "+inputAudioModel.getFileSize();
                ((MyViewHolder) holder).name.setText(inputAudioModel.getFileName());
                ((MyViewHolder) holder).dateTime.setText(inputAudioModel.getFileDateTime());
                ((MyViewHolder) holder).durationSize.setText(timeSize);

                break;
            default:
                // Any failure in the ad branch lands in the catch below and is only logged. This
                // includes a ClassCastException from an element that is neither a UnifiedNativeAd
                // nor a View, and a null entry failing at getParent. The card then stays in
                // whatever state it had when the exception was thrown.
                try {

                    FbNativeBanerAdViewHolder nativeAdViewHolder = (FbNativeBanerAdViewHolder) holder;

                    if (dataList.get(position) instanceof UnifiedNativeAd)
                    {

                    UnifiedNativeAd nativeAd= (UnifiedNativeAd) dataList.get(position);

                    if (nativeAd != null) {
                        // Fallback used when the activity string matches none of the cases. Each
                        // case maps one screen key to its own drawable; for example, "Cut" selects
                        // main_cutter_colors.
                        int colorId= R.drawable.main_primary_color;
                        // A String switch compares with equals, so the keys are case-sensitive. A
                        // null activity throws NullPointerException here, which the catch logs,
                        // and this ad is then not bound.
                        switch (activity)
                        {
                            case "Crop":
                                colorId= R.drawable.main_crop_colors;
                                break;
                            case "Cut":
                                colorId= R.drawable.main_cutter_colors;
                                break;
                            case "Volume":
                                colorId= R.drawable.main_volume_colors;
                                break;
                            case "Reverse":
                                colorId= R.drawable.main_reverse_colors;
                                break;
                            case "Rotate":
                                colorId= R.drawable.main_rotate_colors;
                                break;
                            case "Split":
                                colorId= R.drawable.main_split_colors;
                                break;
                            case "ToVideo":
                                colorId= R.drawable.main_to_video_colors;
                                break;
                            case "ToImages":
                                colorId= R.drawable.main_video_to_image_colors;
                                break;
                            case "Merge":
                                colorId= R.drawable.main_merge_colors;
                                break;
                            case "Mute":
                                colorId= R.drawable.main_mute_colors;
                                break;
                            case "GIF":
                                colorId= R.drawable.main_gif_colors;
                                break;
                            case "Convert":
                                colorId= R.drawable.main_to_audio_colors;
                                break;
                            case "Speed":
                                colorId= R.drawable.main_speed_colors;
                                break;
                            case "Compress":
                            colorId= R.drawable.main_compress_colors;
                            break;
                            case "Record":
                                colorId= R.drawable.main_record_background;
                                break;
                            case "Output":
                                colorId= R.drawable.main_output_color;
                                break;
                        }

                        Drawable drawable = context.getResources().getDrawable(colorId);
                        // Stored in a static field on MyApplication that every screen shares. It
                        // is written before setNativeAd, so anything reading it during that call
                        // sees this row's drawable. The last ad row to bind overwrites it.
                        MyApplication.selectedColor=drawable;
                        nativeAdViewHolder.mNativeAdContainer.setNativeAd(nativeAd);


                    }
                    }
                    else{
                        // The card is emptied first because a recycled holder may still hold the
                        // previous row's view. A View can have only one parent, and addView throws
                        // if this one is still attached elsewhere, so it is taken out of that card.
                        View view= (View) dataList.get(position);
                        nativeAdViewHolder.cardcontainer.removeAllViews();
                        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                        nativeAdViewHolder.cardcontainer.addView(view);

                    }
                }
                catch (Exception e)
                {
                    // Log.e needs a non-null message, so an exception without one is dropped
                    // without any log.
                    if(e.getMessage()!=null)
                    Log.e("childError",e.getMessage());
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Takes the caller's list as is and redraws every row, recomputing positions and view types.
     * The new list may mix audio models and ad entries in the same way.
     */
    public void filterList(ArrayList<Object> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }
}
