/*
 * Binds received comment notices in a BaseQuickAdapter list. For each ReceiveCommentBean, convert
 * shows the sender's avatar, nickname, time and a short action label. It uses a holder that looks
 * up its four views once when created.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.ReceiveCommentBean;
import com.dalvanix.tower.widget.RoundImageView;

import java.util.List;

public class ReceiveCommentAdapter extends BaseQuickAdapter<ReceiveCommentBean, ReceiveCommentAdapter.ReceiveCommentViewHolder> {
    public ReceiveCommentAdapter(int layoutResId, List<ReceiveCommentBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ReceiveCommentViewHolder helper, ReceiveCommentBean item) {
        // The avatar loads as a bitmap and falls back to tower_head if loading fails; getUser()
        // must be non-null here and on the next line.
        Glide.with(mContext).asBitmap()
                .load(item.getUser().getHeadUrl()).error(R.mipmap.tower_head)
                .into(helper.receive_zan_head);
        helper.receive_zan_name.setText(item.getUser().getNickname());
        helper.receive_zan_time.setText(item.getCreateTime());
        String comment = null;
        // isComment picks the label: "评论了你" (commented on you) when true, "@了你" (mentioned you)
        // otherwise.
        if (item.isComment())
            comment = "评论了你";
        else
            comment="@了你";
        helper.receive_zan_thing.setText(comment);
    }

    public static class ReceiveCommentViewHolder extends BaseViewHolder {
        RoundImageView receive_zan_head;
        TextView receive_zan_name;
        TextView receive_zan_thing;
        TextView receive_zan_time;

        /**
         * Views are looked up once per holder, so convert reuses them on recycled rows.
         */
        public ReceiveCommentViewHolder(View itemView) {
            super(itemView);
            receive_zan_head = itemView.findViewById(R.id.receive_zan_head);
            receive_zan_name = itemView.findViewById(R.id.receive_zan_name);
            receive_zan_thing = itemView.findViewById(R.id.receive_zan_thing);
            receive_zan_time = itemView.findViewById(R.id.receive_zan_time);
        }
    }
}
