/*
 * Shows each ResolutionsModel as a row with its percentage text and its dimensions, with no click
 * handling.
 */
package com.telsarix.videocompressor.editor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsarix.videocompressor.editor.R;
import com.telsarix.videocompressor.editor.models.ResolutionsModel;

import java.util.List;

public class ResolutionsAdapter extends RecyclerView.Adapter<ResolutionsAdapter.MyViewHolder> {

    /**
     * The caller's list, used as given; rows follow its order.
     */
    private List<ResolutionsModel> dataList;
    Context context;

    public ResolutionsAdapter(Context context, List<ResolutionsModel> dataList) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One row layout serves every item; viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.compress_resolutions_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ResolutionsModel resolution = dataList.get(position);
        holder.percentage.setText(resolution.getPercentage());
        // Width and height are joined with x, so 1280 and 720 show as 1280x720.
        holder.resolution.setText(resolution.getVideoWidth() + "x" + resolution.getVideoHeight());


    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView percentage, resolution;

        public MyViewHolder(View view) {
            super(view);
            percentage = view.findViewById(R.id.percentage);
            resolution = view.findViewById(R.id.resolution);
        }
    }
}
