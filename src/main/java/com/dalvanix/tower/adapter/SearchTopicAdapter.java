/*
 * Lists topics from search results, each row showing a topic name and its join count from a
 * SearchTopicBean. The library inflates the passed layout and builds a SearchTopicViewHolder for
 * each row. convert then fills the two text views that the holder looked up.
 */
package com.dalvanix.tower.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.SearchTopicBean;

import java.util.List;

public class SearchTopicAdapter extends BaseQuickAdapter<SearchTopicBean, SearchTopicAdapter.SearchTopicViewHolder> {
    private Context context;

    public SearchTopicAdapter(int layoutResId, @Nullable List<SearchTopicBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(SearchTopicViewHolder helper, SearchTopicBean item) {

        helper.topic_name.setText(item.getName());
        // Appending "" forces the String overload of setText. If the count is numeric, passing it
        // alone would select the resource-id overload instead.
        helper.topic_count.setText(item.getJoinNum() + "");
    }

    public static class SearchTopicViewHolder extends BaseViewHolder {

        TextView topic_name, topic_count;

        public SearchTopicViewHolder(View itemView) {
            super(itemView);

            topic_name = itemView.findViewById(R.id.topic_name);
            topic_count = itemView.findViewById(R.id.topic_count);
        }
    }
}
