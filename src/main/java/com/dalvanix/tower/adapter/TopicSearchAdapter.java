/*
 * Binds topic search results to rows, writing each topic's content and number into the two text
 * views that the holder finds once when it is built.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.TopicBean;

import java.util.List;

/**
 * Search result row showing a topic's content and its number.
 */
public class TopicSearchAdapter extends BaseQuickAdapter<TopicBean,TopicSearchAdapter.TopicSearchViewHolder> {
    public TopicSearchAdapter(int layoutResId, List<TopicBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(TopicSearchViewHolder helper, TopicBean item) {
        // Both views are rewritten on each bind, overwriting what a recycled row last showed.
        helper.search_topic_text.setText(item.getContent());
        helper.search_topic_number.setText(item.getTopic_number());
    }

    /**
     * Its text views are public, unlike the topic list holder's, so code outside the adapter can
     * reach them.
     */
    public static class TopicSearchViewHolder extends BaseViewHolder {
        public TextView search_topic_text;
        public TextView search_topic_number;
        public TopicSearchViewHolder(View view) {
            super(view);
            search_topic_text=view.findViewById(R.id.search_topic_text);
            search_topic_number=view.findViewById(R.id.search_topic_number);
        }
    }
}
