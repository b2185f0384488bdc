/*
 * Lists expert users found by search. For each SearchExpertBean, convert binds the avatar, an Id
 * line with a prefix, the nickname and a fans-count line with a prefix. Unlike most adapters here,
 * it receives its own Context and uses it for Glide instead of the library's mContext.
 */
package com.dalvanix.tower.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.SearchExpertBean;
import com.dalvanix.tower.widget.RoundImageView;

import java.util.List;

public class SearchExpertAdpater extends BaseQuickAdapter<SearchExpertBean,SearchExpertAdpater.SearchExpertViewHolder>{

    private Context context;
    public SearchExpertAdpater(int layoutResId, @Nullable List<SearchExpertBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(SearchExpertViewHolder helper, SearchExpertBean item) {
        //头像
        Glide.with(context).asBitmap().load(item.getHeadUrl()).error(R.mipmap.head_test).into(helper.search_expert_head);
        // The Id and the fans count are joined to fixed Chinese prefixes by string concatenation.
        // The avatar line above falls back to the head_test mipmap when loading fails.
        helper.search_expert_tx_id.setText("塔兮Id:"+item.getTxId());
        helper.search_expert_name.setText(item.getNickname());
        helper.search_expert_praise_count.setText("粉丝：" + item.getFansNum());
    }

    /**
     * Holds the five row views, which are found once for each inflated row so that convert only
     * assigns data. BaseQuickAdapter creates this holder for the adapter's layout.
     */
    public static class SearchExpertViewHolder extends BaseViewHolder{

        public RoundImageView search_expert_head;
        //用户姓名
        public TextView search_expert_name;
        //用户塔兮ID
        public TextView search_expert_tx_id;
        //用户粉丝数
        public TextView search_expert_praise_count;
        public TextView search_expert_attention;
        public SearchExpertViewHolder(View itemView) {
            super(itemView);
            search_expert_head = itemView.findViewById(R.id.search_expert_head);
            search_expert_name = itemView.findViewById(R.id.search_expert_name);
            search_expert_tx_id = itemView.findViewById(R.id.search_expert_tx_id);
            search_expert_praise_count = itemView.findViewById(R.id.search_expert_praise_count);
            search_expert_attention = itemView.findViewById(R.id.search_expert_attention);
        }
    }
}
