/*
 * Lays out FuWuBean items in a two-column vlayout grid, each showing a cover, a description and an
 * optional collection title. Tapping an item flagged as a collection opens
 * CompilationsInfoActivity with its muster id; tapping any other item does nothing.
 */
package com.dalvanix.tower.adapter.fuwu;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.dalvanix.tower.R;
import com.dalvanix.tower.activity.CompilationsInfoActivity;
import com.dalvanix.tower.bean.FuWuBean;
import com.dalvanix.tower.gif.GlideApp;
import com.dalvanix.tower.widget.CircleImageView;

import java.util.ArrayList;

public class FWdataAdapter extends DelegateAdapter.Adapter<FWdataAdapter.FwDataViewHolder> {
    private Context context;
    private ArrayList<FuWuBean> goodsBeans;

    public FWdataAdapter(Context context, ArrayList<FuWuBean> goodsBeans) {
        this.context = context;
        this.goodsBeans = goodsBeans;
    }


    @Override
    public LayoutHelper onCreateLayoutHelper() {
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        // With auto-expand off, a row that is not full keeps its column widths instead of
        // stretching the last item. For example, with 5 items the fifth stays at half the row
        // width.
        gridLayoutHelper.setAutoExpand(false);
        return gridLayoutHelper;
    }

    @Override
    public FwDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FwDataViewHolder(LayoutInflater.from(context).inflate(R.layout.itme_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(FwDataViewHolder holder, int position) {
        FuWuBean goodsBean = goodsBeans.get(position);
        holder.goods_describe.setText(goodsBean.getDescribe());
        GlideApp.with(context).load(goodsBean.getCover_url()).into(holder.goods_preview);
        // A null or empty collection title hides the label. Both branches set visibility because
        // holders are recycled and could otherwise keep the state from another item.
        if (TextUtils.isEmpty(goodsBean.getMuster_title())) {
            holder.cp_name.setVisibility(View.GONE);
        } else {
            holder.cp_name.setText(goodsBean.getMuster_title());
            holder.cp_name.setVisibility(View.VISIBLE);
        }
        // The listener captures the bean for this position and replaces any listener left by an
        // earlier bind of the same holder.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This checks the is_muster flag, whereas FwGoodsAdapter checks for a non-empty
                // muster id. Items whose flag is false are ignored on tap.
                if (goodsBean.isIs_muster()) {
                    Intent intent = new Intent(context, CompilationsInfoActivity.class);
                    intent.putExtra("musterId", goodsBean.getMusterId());
                    context.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return goodsBeans.size();
    }

    public static class FwDataViewHolder extends RecyclerView.ViewHolder {
        View view;
        CircleImageView goods_preview;
        TextView goods_describe;
        TextView cp_name;

        public FwDataViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            goods_preview = itemView.findViewById(R.id.goods_preview);
            goods_describe = itemView.findViewById(R.id.goods_describe);
            cp_name = itemView.findViewById(R.id.cp_name);

        }
    }
}
