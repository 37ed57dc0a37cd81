/*
 * Shows a list that mixes video input rows and native ad slots in a RecyclerView, and the class of
 * each element decides its row type. An input row loads a center-cropped bitmap thumbnail with
 * Glide and shows the name, the date, and a line combining duration and size. An ad slot either
 * fills a template with a native ad or hosts a prebuilt view. The screen name given to the
 * constructor picks the drawable stored in MyApplication before each native ad is shown, and
 * filterList can replace the whole list.
 */
package com.telsarix.videocompressor.editor.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telsarix.videocompressor.editor.MyApplication;
import com.telsarix.videocompressor.editor.R;
import com.telsarix.videocompressor.editor.models.InputModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class InputAdapter extends RecyclerView.Adapter {
    Context context;


    /**
     * Holds InputModel elements for input rows and, in ad slots, a UnifiedNativeAd or a View.
     * filterList replaces the reference rather than copying it.
     */
    private List<Object> dataList;
    /**
     * The constructor always overwrites this empty default; a null argument makes the String
     * switch in onBindViewHolder throw, and the catch there logs it.
     */
    String activity = "";


    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;


    public InputAdapter(Context context, List<Object> dataList, String activity) {
        this.dataList = dataList;
        this.context = context;

        this.activity = activity;
    }

    //////////////////////////////////////////RECYCLERVIEW FUNCTIONS//////////////////////////////////////////

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Java matches switch cases by value: type 0 leaves the switch for the input row layout,
        // while type 1 and any other value inflate the ad layout.
        switch (viewType) {
            case NATIVE_EXPRESS_AD_VIEW_TYPE:
                // fall through
            default:
                View bannerLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fb_native_banner_view,
                        parent, false);
                TemplateView template = bannerLayoutView.findViewById(R.id.my_template);
                return new FbNativeBanerAdViewHolder(bannerLayoutView);
            case MENU_ITEM_VIEW_TYPE:
                // Fall through.
        }


        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_input_list, parent, false);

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
                    // An ad slot holds either a native ad for the template or a prebuilt view for
                    // the card.
                    if (dataList.get(position) instanceof UnifiedNativeAd) {
                        unifiedNativeAd = (UnifiedNativeAd) dataList.get(position);
                        if (unifiedNativeAd != null) {
                            Drawable color = context.getResources().getDrawable(R.drawable.main_primary_color);
                            // The screen name picks the drawable; for example, "Merge" gives
                            // main_merge_colors. An unlisted name keeps main_primary_color.
                            switch (activity) {
                                case "Compress":
                                    color = context.getResources().getDrawable(R.drawable.main_compress_colors);
                                    break;
                                case "Mute":
                                    color = context.getResources().getDrawable(R.drawable.main_mute_colors);
                                    break;
                                case "Cut":
                                    color = context.getResources().getDrawable(R.drawable.main_cutter_colors);
                                    break;
                                case "Speed":
                                    color = context.getResources().getDrawable(R.drawable.main_speed_colors);
                                    break;
                                case "Reverse":
                                    color = context.getResources().getDrawable(R.drawable.main_reverse_colors);
                                    break;

                                case "Convert":
                                    color = context.getResources().getDrawable(R.drawable.main_to_audio_colors);
                                    break;

                                case "GIF":
                                    color = context.getResources().getDrawable(R.drawable.main_gif_colors);
                                    break;

                                case "Split":
                                    color = context.getResources().getDrawable(R.drawable.main_split_colors);
                                    break;


                                case "Crop":
                                    color = context.getResources().getDrawable(R.drawable.main_crop_colors);
                                    break;
                                case "Rotate":
                                    color = context.getResources().getDrawable(R.drawable.main_rotate_colors);
                                    break;
                                case "Merge":
                                    color = context.getResources().getDrawable(R.drawable.main_merge_colors);
                                    break;
                                case "Volume":
                                    color = context.getResources().getDrawable(R.drawable.main_volume_colors);
                                    break;

                                case "ToVideo":
                                    color = context.getResources().getDrawable(R.drawable.main_to_video_colors);
                                    break;
                                case "ToImages":
                                    color = context.getResources().getDrawable(R.drawable.main_video_to_image_colors);
                                    break;
                                case "Record":
                                    color = context.getResources().getDrawable(R.drawable.main_record_background);
                                    break;
                                case "Output":
                                    color = context.getResources().getDrawable(R.drawable.main_output_background);
                                    break;


                            }
                            // The field is static, so each native ad bind replaces the drawable
                            // for every reader of MyApplication.selectedColor. It is set before
                            // the ad is handed to the template.
                            MyApplication.selectedColor = color;

                            bannerHolder.mNativeAdContainer.setNativeAd(unifiedNativeAd);
                        }
                    } else {
                        View view = (View) dataList.get(position);
                        // The card is emptied first because a recycled holder may keep an earlier
                        // view, and the view is taken out of the card that still holds it, as
                        // addView throws if the view has another parent.
                        bannerHolder.cardcontainer.removeAllViews();
                        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                        bannerHolder.cardcontainer.addView(view);

                    }

                } catch (Exception e) {
                    // Failures are logged only when they carry a message; one example is an
                    // element that is neither a native ad nor a View. The slot keeps its previous
                    // content.
                    if (e.getMessage() != null)
                        Log.e("childError", e.getMessage());
                }
                break;

            case MENU_ITEM_VIEW_TYPE:
            default:
                // Fall through.
                InputModel data = (InputModel) dataList.get(position);

                // asBitmap decodes the file into a Bitmap, and DiskCacheStrategy.RESOURCE caches
                // the decoded, transformed result on disk. The logo shows while loading and again
                // if loading fails.
                RequestBuilder glideRequest = Glide.with(context)
                        .asBitmap()
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate())
                        .load(data.getFilePath())
                        .centerCrop()
                        .placeholder(R.drawable.logo)
                        .error(R.drawable.logo);

                MyViewHolder rowHolder = (MyViewHolder) holder;
                glideRequest.into(rowHolder.ivThumbnail);

                String fileSize = data.getFileSize();
                String fileDuration = data.getFileDuration();
                String fileDate = data.getFileDateTime();
                // Two spaces sit on each side of the bar; for example, duration "01:05" and size
                // "3 MB" give "01:05  |  3 MB".
                String combineString = fileDuration + "  |  " + fileSize;
                rowHolder.dateTime.setText(fileDate);
                rowHolder.durationSize.setText(combineString);
                rowHolder.name.setText(data.getFileName());


        }


    }


    @Override
    public int getItemCount() {
        // Counts ad slots as well as input rows.
        return this.dataList.size();
    }

    /**
     * Swaps the list by reference and redraws every row. The adapter keeps no per-position state
     * that would need resetting.
     */
    public void filterList(ArrayList<Object> filterList) {
        this.dataList = filterList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only InputModel elements are input rows. Anything else, whether a native ad or a View,
        // is bound as an ad slot.
        return (dataList.get(position) instanceof InputModel) ? MENU_ITEM_VIEW_TYPE : NATIVE_EXPRESS_AD_VIEW_TYPE;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivThumbnail;
        TextView name, dateTime;
        TextView durationSize;
        public ImageButton optionBtn;
        View layoutParent;



        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ivThumbnail = itemView.findViewById(R.id.ivThumbnail);
            name = itemView.findViewById(R.id.name);
            durationSize = itemView.findViewById(R.id.durationSize);
            dateTime = itemView.findViewById(R.id.dateTime);



        }


    }

    /**
     * Holds the template that shows native ads and the card that hosts prebuilt views. It reads no
     * adapter field, so it can be static.
     */
    public static class FbNativeBanerAdViewHolder extends RecyclerView.ViewHolder {

        com.telsarix.videocompressor.editor.umair.TemplateView mNativeAdContainer;
        CardView cardcontainer;

        FbNativeBanerAdViewHolder(@NonNull View itemView) {
            super(itemView);
            mNativeAdContainer = itemView.findViewById(R.id.maincontainer);
            cardcontainer = itemView.findViewById(R.id.cardcontainer);
        }
    }

    }
