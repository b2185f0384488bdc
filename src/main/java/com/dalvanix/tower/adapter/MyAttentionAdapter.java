/*
 * Binds each MyAttentionBean to a row by loading its head image URL into the avatar with Glide and
 * showing its nickname.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.MyAttentionBean;

import java.util.List;

public class MyAttentionAdapter extends BaseQuickAdapter<MyAttentionBean, MyAttentionAdapter.MyAttentionViewHolder> {

    public MyAttentionAdapter(int layoutResId, List<MyAttentionBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(MyAttentionViewHolder helper, MyAttentionBean item) {

        // Glide.with(mContext) ties the image load to the lifecycle of the adapter's context.
        Glide.with(mContext).load(item.getHeadUrl()).into(helper.user_head);
        helper.user_name.setText(item.getNickname());


    }

    /**
     * Holder that looks up the avatar, name and type views by id; convert fills only the avatar
     * and the name.
     */
    public static class MyAttentionViewHolder extends BaseViewHolder {

        ImageView user_head;
        TextView user_name, user_type;

        public MyAttentionViewHolder(View view) {
            super(view);
            user_head = view.findViewById(R.id.user_head);
            user_name = view.findViewById(R.id.user_name);
            user_type = view.findViewById(R.id.user_type);
        }
    }
}
