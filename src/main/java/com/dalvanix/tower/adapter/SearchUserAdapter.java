/*
 * Lists users found by search and binds each SearchUserBean's avatar and name into a row.
 * BaseQuickAdapter inflates the given layout and builds a SearchUserViewHolder. convert fills that
 * holder's views for each bound item.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.SearchUserBean;
import com.dalvanix.tower.widget.RoundImageView;

import java.util.List;

public class SearchUserAdapter extends BaseQuickAdapter<SearchUserBean, SearchUserAdapter.SearchUserViewHolder>{

    public SearchUserAdapter(int layoutResId, @Nullable List<SearchUserBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(SearchUserViewHolder helper, SearchUserBean item) {
        // The avatar loads through Glide with the library's mContext, and the head_test mipmap is
        // shown if the load fails.
        Glide.with(mContext).load(item.getHeadUrl()).error(R.mipmap.head_test).into(helper.user_head);
        helper.user_name.setText(item.getName());
    }

    /**
     * Finds the avatar and name views once for each inflated row.
     */
    public static class SearchUserViewHolder extends BaseViewHolder{
        public RoundImageView user_head;
        public TextView user_name;
        public SearchUserViewHolder(View itemView) {
            super(itemView);
            user_head = itemView.findViewById(R.id.user_head);
            user_name = itemView.findViewById(R.id.user_name);
        }
    }
}
