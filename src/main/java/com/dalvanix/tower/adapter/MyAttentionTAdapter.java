/*
 * Binds each MyAttentionBean as a topic row, showing its nickname field as the topic name and its
 * count field in the attention-count view.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.MyAttentionBean;

import java.util.List;

public class MyAttentionTAdapter extends BaseQuickAdapter<MyAttentionBean, MyAttentionTAdapter.AttentionTViewHolder> {

    public MyAttentionTAdapter(int layoutResId, List<MyAttentionBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(AttentionTViewHolder helper, MyAttentionBean item) {

        // Uses the same bean type as MyAttentionAdapter but reads different fields of it.
        helper.topic_attention_count.setText(item.getCount());
        helper.topic_name.setText(item.getNickname());


    }

    /**
     * Holder that looks up the topic name and count views once, by id.
     */
    public static class AttentionTViewHolder extends BaseViewHolder {

        TextView topic_name, topic_attention_count;

        public AttentionTViewHolder(View view) {
            super(view);
            topic_name = view.findViewById(R.id.topic_name);
            topic_attention_count = view.findViewById(R.id.topic_attention_count);
        }
    }
}
