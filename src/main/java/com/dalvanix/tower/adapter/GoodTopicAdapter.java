/*
 * Shows each GoodTopicBean as a single text row holding its name; the view holder caches that text
 * view so convert only has to set the text.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.GoodTopicBean;

import java.util.List;

public class GoodTopicAdapter extends BaseQuickAdapter<GoodTopicBean,GoodTopicAdapter.GoodTopicViewHolder> {

    public GoodTopicAdapter(int layoutResId, List<GoodTopicBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(GoodTopicViewHolder helper, GoodTopicBean goodTopicBean) {
        helper.topic.setText(goodTopicBean.getName());
    }

    public static class GoodTopicViewHolder extends BaseViewHolder {

        /**
         * Looked up once in the constructor and reused on every later bind of this recycled row.
         */
        TextView topic;
        public GoodTopicViewHolder(View itemView) {
            super(itemView);
            topic = itemView.findViewById(R.id.topic);
        }
    }
}
