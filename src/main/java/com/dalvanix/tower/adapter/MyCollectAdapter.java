/*
 * Binds each MyCollectBean to a tile, loading its cover URL with Glide and showing its title as
 * the caption.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.MyCollectBean;

import java.util.List;

public class MyCollectAdapter extends BaseQuickAdapter<MyCollectBean, MyCollectAdapter.MyCollectViewHolder> {

    public MyCollectAdapter(int layoutResId, List<MyCollectBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(MyCollectViewHolder helper, MyCollectBean item) {

        // Glide.with(mContext) ties the cover load to the lifecycle of the adapter's context.
        Glide.with(mContext).load(item.getCover_url()).into(helper.collect_image);
        helper.collect_text.setText(item.getTitle());

    }

    /**
     * Holder that looks up the cover image and caption views once, by id.
     */
    public static class MyCollectViewHolder extends BaseViewHolder {
        ImageView collect_image;
        TextView collect_text;

        public MyCollectViewHolder(View view) {
            super(view);
            collect_image = view.findViewById(R.id.collect_image);
            collect_text = view.findViewById(R.id.collect_text);
        }
    }
}
