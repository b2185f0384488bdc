/*
 * Binds follower notices: convert shows each ReceiveFansBean user's avatar and nickname through a
 * holder that caches both views.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.ReceiveFansBean;

import java.util.List;

public class ReceiveFansAdapter extends BaseQuickAdapter<ReceiveFansBean, ReceiveFansAdapter.ReceiveFansViewHolder> {
    public ReceiveFansAdapter(int layoutResId, List<ReceiveFansBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ReceiveFansViewHolder helper, ReceiveFansBean item) {
        // Loaded as a bitmap with tower_head shown on error; getUser() must not be null.
        Glide.with(mContext).asBitmap()
                .load(item.getUser().getHeadUrl()).error(R.mipmap.tower_head)
                .into(helper.receive_fans_head);
        helper.receive_fans_name.setText(item.getUser().getNickname());
    }

    public static class ReceiveFansViewHolder extends BaseViewHolder {
        ImageView receive_fans_head;
        TextView receive_fans_name;

        /**
         * Both lookups happen once per holder and are reused on every bind.
         */
        public ReceiveFansViewHolder(View itemView) {
            super(itemView);
            receive_fans_head = itemView.findViewById(R.id.receive_fans_head);
            receive_fans_name = itemView.findViewById(R.id.receive_fans_name);
        }
    }
}
