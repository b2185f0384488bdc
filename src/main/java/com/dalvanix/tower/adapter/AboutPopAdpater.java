/*
 * Binds each AboutPopBean to a list row that shows the user's avatar and name. The view holder
 * looks up both views once when it is created, and convert fills them for each item as rows are
 * bound.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.AboutPopBean;
import com.dalvanix.tower.widget.RoundImageView;

import java.util.List;

public class AboutPopAdpater extends BaseQuickAdapter<AboutPopBean, AboutPopAdpater.AboutPopViewHolder> {
    public AboutPopAdpater(int layoutResId, List<AboutPopBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(AboutPopViewHolder helper, AboutPopBean item) {
        // Loads the avatar with Glide into the round image view using the adapter's context. No
        // error image is set, so a failed load leaves nothing shown in the view.
        Glide.with(mContext).load(item.getUser_head()).into(helper.about_user_head);
        helper.about_user_name.setText(item.getUser_name());
    }

    public static class AboutPopViewHolder extends BaseViewHolder {
        public RoundImageView about_user_head;
        public TextView about_user_name;

        public AboutPopViewHolder(View view) {
            super(view);
            about_user_head = view.findViewById(R.id.about_user_head);
            about_user_name = view.findViewById(R.id.about_user_name);
        }
    }
}
