/*
 * Binds each second-level comment to a row showing the author's avatar, nickname, text and like
 * count, and lets the row toggle a like. convert fills the views from the CommentBean. It then
 * attaches a click listener to the support area. That listener calls TowerHttpTools to like or
 * unlike the comment, swaps the icon and count colour, and updates the bean's like flag and count
 * in place, so a later rebind of the same item shows the new state. TwoCommentViewHolder looks up
 * every view once by id, so convert can use its fields directly.
 */
package com.dalvanix.tower.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.CommentBean;
import com.dalvanix.tower.nettools.TowerHttpTools;
import com.dalvanix.tower.widget.RoundImageView;

import java.util.List;

public class TwoCommentAdapter extends BaseQuickAdapter<CommentBean, TwoCommentAdapter.TwoCommentViewHolder> {

    public TwoCommentAdapter(int layoutResId, List<CommentBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(TwoCommentViewHolder helper, CommentBean item) {
        // If the avatar URL fails to load, Glide shows the bundled head_test image instead.
        Glide.with(mContext).load(item.getUser().getHeadUrl()).error(R.mipmap.head_test).into(helper.two_level_comment_head);
        helper.two_level_comment_name.setText(item.getUser().getNickname());
        helper.comment_content.setText(item.getContent());
        // The count is cast to int before it is shown as text.
        helper.two_comment_like_count.setText("" + (int) item.getLikeNum());
        // A red icon and red count mark a comment the user has liked; grey marks one not yet
        // liked.
        if (item.isLike()) {
            helper.two_comment_like.setImageResource(R.mipmap.player_like);
            helper.two_comment_like_count.setTextColor(Color.parseColor("#CB0E0E"));
        } else {
            helper.two_comment_like.setImageResource(R.mipmap.tq_dt_unlike);
            helper.two_comment_like_count.setTextColor(Color.parseColor("#A2A3A4"));
        }

        // A new listener is set on every bind and replaces the one left by the view's previous
        // item, so a tap acts on the item currently shown.
        helper.two_level_support_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent without waiting for its result, and the row and bean change
                // at once; for example, a liked comment with 5 likes becomes unliked with 4.
                if (item.isLike()) {//已赞
                    //取消赞
                    TowerHttpTools.commentCancelFollow(item.getId());
                    helper.two_comment_like.setImageResource(R.mipmap.tq_dt_unlike);
                    helper.two_comment_like_count.setTextColor(Color.parseColor("#A2A3A4"));
                    //更新数据
                    item.setLike(false);
                    item.setLikeNum((int) (item.getLikeNum() - 1));
                    helper.two_comment_like_count.setText("" + (int) item.getLikeNum());
                } else {
                    TowerHttpTools.commentFollow(item.getId());
                    helper.two_comment_like.setImageResource(R.mipmap.player_like);
                    helper.two_comment_like_count.setTextColor(Color.parseColor("#CB0E0E"));
                    //更新数据
                    item.setLike(true);
                    item.setLikeNum((int) (item.getLikeNum() + 1));
                    helper.two_comment_like_count.setText("" + (int) item.getLikeNum());
                }
            }
        });

    }

    /**
     * Fields are public so convert can reach them. Each id must exist in the row layout given to
     * the constructor, or findViewById returns null for that field.
     */
    public static class TwoCommentViewHolder extends BaseViewHolder {
        public RoundImageView two_level_comment_head;
        public TextView two_level_comment_name;
        public TextView comment_content;
        public ImageView two_comment_like;
        public TextView two_comment_like_count;
        public LinearLayout two_level_support_linear;

        public TwoCommentViewHolder(View itemView) {
            super(itemView);

            two_level_comment_head = itemView.findViewById(R.id.two_level_comment_head);
            two_level_comment_name = itemView.findViewById(R.id.two_level_comment_name);
            comment_content = itemView.findViewById(R.id.comment_content);
            two_comment_like = itemView.findViewById(R.id.two_comment_like);
            two_comment_like_count = itemView.findViewById(R.id.two_comment_like_count);
            two_level_support_linear = itemView.findViewById(R.id.two_level_support_linear);
        }
    }
}
