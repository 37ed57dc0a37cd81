/*
 * Shows a mixed list of JoinInputModel rows and ad entries, giving each media row a checkbox whose
 * state is written back into that row's model. getItemViewType classifies each element by class,
 * onCreateViewHolder inflates either the join row or the shared banner layout, and
 * onBindViewHolder fills it in. An ad entry is either a UnifiedNativeAd passed to the native
 * templates TemplateView or a prebuilt View placed into the card. Because selection lives in the
 * models rather than the views, it survives recycling and filterList replacing the list.
 */
package com.telsarix.videocompressor.editor.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telsarix.videocompressor.editor.R;
import com.telsarix.videocompressor.editor.models.JoinInputModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class JoinInputAdapter extends RecyclerView.Adapter {
        private static final int MENU_ITEM_VIEW_TYPE = 0;
        private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
        Context context;
        /**
         * Held by reference. The selection flags live inside its JoinInputModel elements, so
         * whoever owns this list can read the selection from it.
         */
        private List<Object> dataList;

        public JoinInputAdapter(Context context, List<Object> itemsModel) {
            this.dataList = itemsModel;
            this.context = context;
        }

        @Override
        public int getItemViewType(int position) {
            // Anything other than a JoinInputModel, null included, is sent to the ad layout.
            return (dataList.get(position) instanceof JoinInputModel) ? MENU_ITEM_VIEW_TYPE : NATIVE_EXPRESS_AD_VIEW_TYPE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;

            switch (viewType)
            {
                case MENU_ITEM_VIEW_TYPE:
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.join_input_list, parent, false);
                    viewHolder = new MyViewHolder(view);
                    break;
                default:
                    View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fb_native_banner_view, parent, false);
                    // Uses the same ad layout as the audio list, but this holder's TemplateView is
                    // the native templates library class.
                    viewHolder = new JoinInputAdapter.FbNativeBanerAdViewHolder(adView);
                    break;
            }

            return viewHolder;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView name,duration;
            CheckBox check;
            ImageView ivThumbnail;

            public MyViewHolder(View view) {
                super(view);
                ivThumbnail =  view.findViewById(R.id.ivThumbnail);
                name = view.findViewById(R.id.name);
                duration =view.findViewById(R.id.duration);
                check = view.findViewById(R.id.check);
            }
        }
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
        switch (getItemViewType(position)) {
            case MENU_ITEM_VIEW_TYPE:
                final JoinInputModel data=(JoinInputModel) dataList.get(position);

                // Loads the file path as a bitmap and caches the decoded, center-cropped result on
                // disk rather than the source. The logo shows while loading and if the load fails.
                // dontAnimate skips the cross-fade, so a recycled thumbnail is replaced at once.
                Glide.with(context).asBitmap()
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .dontAnimate())
                            .load(data.getFilePath())
                            .centerCrop()
                            .placeholder(R.drawable.logo)
                            .error(R.drawable.logo)
                            .into(((MyViewHolder) holder).ivThumbnail);

                String datetime= data.getFileDateTime();
                String fileSize= data.getFileSize();

                ((MyViewHolder) holder).name.setText(data.getFileName());
                ((MyViewHolder) holder).duration.setText(data.getFileDuration());

                ((MyViewHolder) holder).check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                       // The selection is kept in the model, not the view. The listener is
                       // replaced on each bind, so a recycled checkbox writes only to the row it
                       // currently shows, and the box is then set from that row's model.
                       if(isChecked)
                       {
                           // When setChecked during bind changes the box, this listener runs with
                           // the model's own value, so writing it back changes nothing.
                           data.setCheck(true);
                       }
                       else {
                           data.setCheck(false);
                       }
                    }
                });
                ((MyViewHolder) holder).check.setChecked(data.getCheck());

                break;
            default:
                try {

                    FbNativeBanerAdViewHolder nativeAdViewHolder = (FbNativeBanerAdViewHolder) holder;

                    // A native ad goes to the template. Any other element is treated as a
                    // ready-made View; a non-View or a null throws and is only logged below.
                    if (dataList.get(position) instanceof UnifiedNativeAd)
                    {
                        UnifiedNativeAd  nativeAd= (UnifiedNativeAd)  dataList.get(position);
                        if (nativeAd != null) {
                            nativeAdViewHolder.mNativeAdContainer.setNativeAd(nativeAd);
                        }
                    }
                    else{
                        // The card is cleared first because a recycled holder may still hold an
                        // earlier ad view. A View with a parent elsewhere makes addView throw, so
                        // it is taken out of that card.
                        View view= (View) dataList.get(position);
                        nativeAdViewHolder.cardcontainer.removeAllViews();
                        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                        nativeAdViewHolder.cardcontainer.addView(view);

                    }
                }
                catch (Exception e)
                {
                    // Log.e needs a non-null message, so an exception without one is not logged.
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
     * Replaces the list without copying it and redraws all rows. Check state comes from each
     * model, so rows keep their selection across the swap.
     */
    public void filterList(ArrayList<Object> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }
}
