/*
 * Drives a grid of picked media thumbnails and appends one add tile while fewer than limitSize
 * items are chosen. getItemCount and getItemViewType together decide whether that extra tile
 * exists. onBindViewHolder draws either the add icon or the item's path, and a tap on any tile is
 * forwarded by position to the listener set through setOnitmeOnclickListener. Both view types
 * share one inflated layout.
 */
package com.dalvanix.tower.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.ImageItem;

import java.util.ArrayList;

public class ReleaseVideoAdapter extends RecyclerView.Adapter<ReleaseVideoAdapter.ReleaseVideoViewHodler>{

    private Context context;
    private ArrayList<ImageItem> data;
    /**
     * This is the maximum number of selected items. Once data reaches this size, the add tile is
     * no longer counted or shown.
     */
    private int limitSize = 9;

    /**
     * These are distinct view-type codes. The adapter only compares them with ==, so just their
     * inequality matters.
     */
    public final int TYPE_ADD = 16;
    public final int TYPE_IMG = 18;

    public  OnitmeOnclickListener onitmeOnclickListener;

    public ReleaseVideoAdapter(Context context, ArrayList<ImageItem> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public ReleaseVideoViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.itme_release_video,parent,false);
        return new ReleaseVideoViewHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReleaseVideoViewHodler holder, int position) {
        if (getItemViewType(position) == TYPE_ADD){
            Glide.with(context).load(R.mipmap.release_add_pic).into(holder.release_image);
        }else if (getItemViewType(position) == TYPE_IMG){
            Glide.with(context).load(data.get(position).path).into(holder.release_image);
        }

        holder.release_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onitmeOnclickListener != null){
                    // The listener receives the position that was bound to this tile. It must
                    // treat position == data.size() as the add tile.
                    onitmeOnclickListener.onClick(position);
                }
            }
        });
    }


    @Override
    public int getItemViewType(int position) {
        // With 3 items the count is 4 and position 3 is the add tile. With 9 items the count is 9
        // and every position is an image.
        if (data.size() < limitSize && position == data.size()) {
            return TYPE_ADD;
        } else {
            return TYPE_IMG;
        }
    }

    @Override
    public int getItemCount() {
        if (data.size() < limitSize) {
            return data.size() + 1;
        } else {
            return data.size();
        }
    }

    public void setOnitmeOnclickListener(OnitmeOnclickListener onitmeOnclickListener){
        this.onitmeOnclickListener = onitmeOnclickListener;
    }

    public static class ReleaseVideoViewHodler extends RecyclerView.ViewHolder{

        public ImageView release_image;

        public ReleaseVideoViewHodler(View itemView) {
            super(itemView);
            release_image = itemView.findViewById(R.id.release_image);
        }
    }

    public interface OnitmeOnclickListener{
        void onClick(int postion);
    }
}
