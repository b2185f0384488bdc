/*
 * Binds a list of topics to rows, each showing the topic's content and its number; the holder
 * finds both text views once at construction, so convert only sets text.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.TopicBean;

import java.util.List;

public class TopicAdapter extends BaseQuickAdapter<TopicBean,TopicAdapter.TopicViewHolder> {
    public TopicAdapter(int layoutResId,  List<TopicBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(TopicViewHolder helper, TopicBean item) {
        // Both fields are written on each bind, overwriting whatever a recycled row showed before.
        helper.topic_text.setText(item.getContent());
        helper.topic_number.setText(item.getTopic_number());
    }

    public static  class TopicViewHolder extends BaseViewHolder{
        private TextView topic_text;
        private TextView topic_number;
        public TopicViewHolder(View view) {
            super(view);
            topic_text=view.findViewById(R.id.topic_text);
            topic_number=view.findViewById(R.id.topic_number);
        }
    }
}
