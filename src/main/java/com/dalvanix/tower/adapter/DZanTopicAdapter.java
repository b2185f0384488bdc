/*
 * Binds DianZanTopicBean items into list rows that show each item's name and keep the
 * attention-count view hidden. The nested view holder looks up both text views once when it is
 * built, and convert then writes to those cached references each time a row is bound.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.DianZanTopicBean;

import java.util.List;

public class DZanTopicAdapter extends BaseQuickAdapter<DianZanTopicBean, DZanTopicAdapter.DZanTopicViewHolder> {
    public DZanTopicAdapter(int layoutResId, List<DianZanTopicBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(DZanTopicViewHolder helper, DianZanTopicBean dianZanTopicBean) {
        helper.topic_name.setText(dianZanTopicBean.getName());
        // The count view is hidden on every bind, so a recycled row never shows it in this list.
        helper.topic_attention_count.setVisibility(View.GONE);
    }

    public static class DZanTopicViewHolder extends BaseViewHolder {

        TextView topic_name;
        TextView topic_attention_count;

        public DZanTopicViewHolder(View itemView) {
            super(itemView);
            topic_name = itemView.findViewById(R.id.topic_name);
            topic_attention_count = itemView.findViewById(R.id.topic_attention_count);
        }
    }
}
