/*
 * Binds a list of MainModel entries to menu tiles that each show an icon, a label and a
 * background. onCreateViewHolder inflates one main_list row per holder, and onBindViewHolder
 * copies the model's icon resource, name and background resource into it. The list is kept by
 * reference, and this adapter has no method to replace it.
 */
package com.telsarix.videocompressor.editor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsarix.videocompressor.editor.R;
import com.telsarix.videocompressor.editor.models.MainModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MyViewHolder> {

        Context context;
        private List<MainModel> dataList;

        public MainAdapter(Context context, List<MainModel> dataList) {
            this.dataList = dataList;
            this.context = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_list, parent, false);
            return new MyViewHolder(view);

        }


        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            final MainModel mainModel=dataList.get(position);

            // The icon id is boxed to Integer so Glide loads it as a drawable resource.
            // disallowHardwareConfig becomes the default on this context's RequestManager, so it
            // also applies to later loads made through it.
            Glide.with(context)
                    .applyDefaultRequestOptions(new RequestOptions().disallowHardwareConfig())
                    .load(Integer.valueOf(mainModel.getIcon()))
                    .into(holder.imageView);
            holder.name.setText(mainModel.getName());
            // Takes a resource id, not a color value, and sets it as the tile's background
            // drawable; an id of 0 removes the background.
            holder.layout.setBackgroundResource(mainModel.getBackgroundResourceId());
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView name;
            ImageView imageView;
            LinearLayout layout;
            public MyViewHolder(View view) {
                super(view);
                imageView= view.findViewById(R.id.icon);
                name =  view.findViewById(R.id.name);
                layout =  view.findViewById(R.id.layout);
            }
        }
}
