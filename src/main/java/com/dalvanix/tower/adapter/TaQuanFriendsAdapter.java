/*
 * Shows friends in a list, each row a round avatar and a name taken from a TaQuanFriendBean. The
 * library inflates the given layout and creates a FriendViewHolder that holds both views. It then
 * calls convert for each bound item.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.TaQuanFriendBean;
import com.dalvanix.tower.widget.RoundImageView;

import java.util.List;

public class TaQuanFriendsAdapter extends BaseQuickAdapter<TaQuanFriendBean, TaQuanFriendsAdapter.FriendViewHolder> {
    public TaQuanFriendsAdapter(int layoutResId, @Nullable List<TaQuanFriendBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(FriendViewHolder helper, TaQuanFriendBean item) {
        // No error placeholder is given here, so a failed load shows no fallback mipmap.
        Glide.with(mContext).load(item.getHeadUrl()).into(helper.friend_image);
        helper.friend_name.setText(item.getName());
    }

    /**
     * The library creates this holder for each inflated row, and it finds friend_image and
     * friend_name once.
     */
    public static class FriendViewHolder extends BaseViewHolder {
        RoundImageView friend_image;
        TextView friend_name;

        public FriendViewHolder(View itemView) {
            super(itemView);
            friend_image = itemView.findViewById(R.id.friend_image);
            friend_name = itemView.findViewById(R.id.friend_name);
        }
    }
}
