/*
 * Binds each ReceiveZanBean to a row with the liker's avatar, nickname and time, plus a like label
 * whose last word depends on the item's type. The layout lookups and the holder mirror
 * ReceiveNewAdapter and use the same receive_zan_* view ids. BaseQuickAdapter calls convert once
 * per bound item.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.ReceiveZanBean;
import com.dalvanix.tower.widget.RoundImageView;

import java.util.List;

public class ReceiveZanAdpater extends BaseQuickAdapter<ReceiveZanBean,ReceiveZanAdpater.ReceiveZanViewHolder> {

    public ReceiveZanAdpater(int layoutResId, @Nullable List<ReceiveZanBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ReceiveZanViewHolder helper, ReceiveZanBean item) {
        Glide.with(mContext).asBitmap().load(item.getUser().getHeadUrl()).error(R.mipmap.tower_head).into(helper.receive_zan_head);
        helper.receive_zan_name.setText(item.getUser().getNickname());
        helper.receive_zan_time.setText(item.getCreateTime());

        // Type "1" appends the word for content and type "2" the word for comment. Any other value
        // leaves t empty, so the label ends right after the fixed prefix. type must be non-null,
        // because equals is called on it.
        String type = item.getType();
        String t = "";
        if (type.equals("1")) {
            t = "内容";
        } else if (type.equals("2")) {
            t = "评论";
        }

        helper.receive_zan_thing.setText("点赞了你的" + t);

    }

    public static class ReceiveZanViewHolder extends BaseViewHolder{

        RoundImageView receive_zan_head;
        TextView receive_zan_name,receive_zan_thing,receive_zan_time;
        public ReceiveZanViewHolder(View itemView) {
            super(itemView);
            receive_zan_head = itemView.findViewById(R.id.receive_zan_head);
            receive_zan_name = itemView.findViewById(R.id.receive_zan_name);
            receive_zan_thing = itemView.findViewById(R.id.receive_zan_thing);
            receive_zan_time = itemView.findViewById(R.id.receive_zan_time);

        }
    }
}
