/*
 * Binds each ReceiveNewBean in a list to a row showing the sender's avatar, nickname and creation
 * time, plus a fixed Chinese action label. BaseQuickAdapter inflates the given layout, builds a
 * ReceiveNewViewHolder for each row and calls convert once per bound item. The holder looks up its
 * four views once, so convert only assigns data.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.ReceiveNewBean;
import com.dalvanix.tower.widget.RoundImageView;

import java.util.List;

public class ReceiveNewAdapter extends BaseQuickAdapter<ReceiveNewBean, ReceiveNewAdapter.ReceiveNewViewHolder>{

    public ReceiveNewAdapter(int layoutResId, @Nullable List<ReceiveNewBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ReceiveNewViewHolder helper, ReceiveNewBean item) {
        // The avatar loads as a bitmap through Glide, and the tower_head mipmap is shown if
        // loading fails. getUser() must return a non-null user, because both the avatar URL and
        // the nickname are read from it.
        Glide.with(mContext).asBitmap().load(item.getUser().getHeadUrl()).error(R.mipmap.tower_head).into(helper.receive_zan_head);
        helper.receive_zan_name.setText(item.getUser().getNickname());
        helper.receive_zan_time.setText(item.getCreateTime());
        helper.receive_zan_thing.setText("收藏了你的内容");
    }

    public static class ReceiveNewViewHolder extends BaseViewHolder{

        RoundImageView receive_zan_head;
        TextView receive_zan_name,receive_zan_thing,receive_zan_time;

        public ReceiveNewViewHolder(View itemView) {
            super(itemView);
            receive_zan_head = itemView.findViewById(R.id.receive_zan_head);
            receive_zan_name = itemView.findViewById(R.id.receive_zan_name);
            receive_zan_thing = itemView.findViewById(R.id.receive_zan_thing);
            receive_zan_time = itemView.findViewById(R.id.receive_zan_time);

        }
    }
}
