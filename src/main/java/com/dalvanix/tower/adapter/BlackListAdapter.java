/*
 * Shows blacklisted users as rows of avatar and name, one row per BlackListBean item. The holder
 * finds both views once when created, and convert loads the avatar with Glide and sets the name.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.BlackListBean;
import com.dalvanix.tower.widget.RoundImageView;

import java.util.List;

/**
 * 黑名单list
 */

public class BlackListAdapter extends BaseQuickAdapter<BlackListBean, BlackListAdapter.BlackListViewHolder> {
    public BlackListAdapter(int layoutResId, List<BlackListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BlackListViewHolder helper, BlackListBean item) {
        // Falls back to the tower_head image when the avatar fails to load.
        Glide.with(mContext).load(item.getHeadUrl()).error(R.mipmap.tower_head).into(helper.black_head);
        helper.black_name.setText(item.getName());
    }

    public static class BlackListViewHolder extends BaseViewHolder {
        public RoundImageView black_head;
        public TextView black_name;

        public BlackListViewHolder(View view) {
            super(view);
            black_head = view.findViewById(R.id.black_head);
            black_name = view.findViewById(R.id.black_name);
        }
    }
}
