/*
 * Shows one card per recommendation group in a vlayout DelegateAdapter, each with a cover image, a
 * name and a nested two-column staggered list. On each bind the group's entries are turned into
 * FuWuBean items and handed to a new FwGoodsAdapter, which handles the taps. A group named "小课"
 * contributes its musters, flagged as collections with a muster id. Any other group contributes
 * its contents, flagged as single pieces with a content id and a format.
 */
package com.dalvanix.tower.adapter.fuwu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.bumptech.glide.Glide;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.FuWuBean;
import com.dalvanix.tower.bean.FuwuTjBean;

import java.util.ArrayList;

public class FWRecAdpater extends DelegateAdapter.Adapter<FWRecAdpater.FwINfoViewHolder> {
    private Context context;
    private ArrayList<FuwuTjBean> fuwuTjBeans;
    /**
     * The caller supplies this layout resource, which is inflated for every card. The view holder
     * expects it to contain the views tj_title, tj_name and wf_tj_recycler.
     */
    private int lyaoutId;
    public FWRecAdpater(Context context, ArrayList<FuwuTjBean> fuwuTjBeans, int lyaoutId) {
        this.context = context;
        this.lyaoutId = lyaoutId;
        this.fuwuTjBeans = fuwuTjBeans;

    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new StaggeredGridLayoutHelper();
    }

    @Override
    public FwINfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FwINfoViewHolder(LayoutInflater.from(context).inflate(lyaoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(FwINfoViewHolder holder, int position) {
        FuwuTjBean fuwuTjBean = fuwuTjBeans.get(position);
        Glide.with(context).load(fuwuTjBean.getUrl()).into(holder.tj_title);
        holder.tj_name.setText(fuwuTjBean.getName());
        // A new layout manager and adapter are set on every bind, so a recycled holder never keeps
        // the nested items of the group it showed before.
        holder.wf_tj_recycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        ArrayList<FuWuBean> fuWuBeans = new ArrayList<>();
        // The group name picks the source list: "小课" reads getMusters, and any other name reads
        // getContents.
        if (fuwuTjBean.getName().equals("小课")) {
            for (int i = 0; i < fuwuTjBean.getMusters().size(); i++) {
                FuwuTjBean.MustersBean mustersBean = fuwuTjBean.getMusters().get(i);
                FuWuBean fuWuBean = new FuWuBean();
                fuWuBean.setIs_muster(true);
                fuWuBean.setMusterId(mustersBean.getId());
                fuWuBean.setDescribe(mustersBean.getDetails());
                fuWuBean.setCover_url(mustersBean.getUrl());
                fuWuBeans.add(fuWuBean);
            }
        } else {
            for (int i = 0; i < fuwuTjBean.getContents().size(); i++) {
                FuwuTjBean.ContentsBean contentsBean = fuwuTjBean.getContents().get(i);
                FuWuBean fuWuBean = new FuWuBean();
                fuWuBean.setIs_muster(false);
                fuWuBean.setContendid(contentsBean.getId());
                fuWuBean.setDescribe(contentsBean.getDetails());
                fuWuBean.setFormat(contentsBean.getFileType());
                // The cover depends on the file type. Type "1" takes the video's furl, type "2"
                // takes the first image's url, and any other type leaves cover_url unset.
                if (contentsBean.getFileType().equals("1")) {
                    fuWuBean.setCover_url(contentsBean.getVideo().getFurl());
                } else if (contentsBean.getFileType().equals("2")) {
                    fuWuBean.setCover_url(contentsBean.getImages().get(0).getUrl());
                }
                fuWuBeans.add(fuWuBean);
            }
        }

        // Each nested item uses the itme_goods layout. FwGoodsAdapter opens a collection when
        // musterId is set and otherwise fetches the content according to its format.
        FwGoodsAdapter fwGoodsAdapter = new FwGoodsAdapter(R.layout.itme_goods, fuWuBeans);
        holder.wf_tj_recycler.setAdapter(fwGoodsAdapter);
    }

    @Override
    public int getItemCount() {
        return fuwuTjBeans.size();
    }

    public static class FwINfoViewHolder extends RecyclerView.ViewHolder {
        ImageView tj_title;
        TextView tj_name;
        RecyclerView wf_tj_recycler;

        public FwINfoViewHolder(@NonNull View itemView) {
            super(itemView);
            tj_title = itemView.findViewById(R.id.tj_title);
            tj_name = itemView.findViewById(R.id.tj_name);
            wf_tj_recycler = itemView.findViewById(R.id.wf_tj_recycler);
        }
    }
}
