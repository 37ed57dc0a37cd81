/*
 * Binds a list of MainSecondMenuModel entries to tiles of the main_second_menu_list layout, each
 * with an icon, a name and a background. onCreateViewHolder makes one holder per row, and
 * onBindViewHolder copies the model's values into it. The list is held by reference, so later
 * changes to it appear only after the owner calls a notify method.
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
import com.telsarix.videocompressor.editor.models.MainSecondMenuModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class MainSecondMenuAdapter extends RecyclerView.Adapter<MainSecondMenuAdapter.MyViewHolder> {

        Context context;
        private List<MainSecondMenuModel> dataList;

        public MainSecondMenuAdapter(Context context, List<MainSecondMenuModel> dataList) {
            this.dataList = dataList;
            this.context = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_second_menu_list, parent, false);
            return new MyViewHolder(view);

        }


        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            final MainSecondMenuModel mainSecondMenuModel=dataList.get(position);

            // The resource id is boxed so Glide's resource overload is used rather than treating
            // it as a path. The no-hardware-bitmap default stays on this context's RequestManager
            // for later loads too.
            Glide.with(context)
                    .applyDefaultRequestOptions(new RequestOptions().disallowHardwareConfig())
                    .load(Integer.valueOf(mainSecondMenuModel.getIcon()))
                    .into(holder.imageView);
            holder.name.setText(mainSecondMenuModel.getName());
            // setBackgroundResource expects a drawable or color resource id. Passing 0 clears the
            // background instead of failing.
            holder.layout.setBackgroundResource(mainSecondMenuModel.getBackgroundResourceId());
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        /**
         * Not static, so each holder keeps a reference to its adapter. It looks up its three views
         * once, so binding does no findViewById calls.
         */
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
