/*
 * Fills a selectable list of users, one row per AboutUserBean, with avatar, name and checkbox. The
 * holder caches the three views once, and convert copies each bean's selection flag into the
 * checkbox. Because of this, a recycled row shows the bean's own state rather than a stale one.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.bean.AboutUserBean;
import com.dalvanix.tower.widget.RoundImageView;

import java.util.List;

/**
 * 关于谁list
 */
public class AboutUserAdapter extends BaseQuickAdapter<AboutUserBean, AboutUserAdapter.AboutUserViewHolder> {
    public AboutUserAdapter(int layoutResId, List<AboutUserBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(AboutUserViewHolder helper, AboutUserBean item) {
        // Uses the application instance as the Glide context rather than the adapter's context.
        Glide.with(MyApplication.getInstance()).load(item.getHeadUrl()).into(helper.about_user_head);
        helper.about_user_name.setText(item.getName());
        // The checkbox is reset from the bean on every bind, so a selection lasts through
        // recycling only if it is stored in the bean.
        helper.about_user_checkbox.setChecked(item.isSelect());
    }

    public static class AboutUserViewHolder extends BaseViewHolder {
        public RoundImageView about_user_head;
        public TextView about_user_name;
        public CheckBox about_user_checkbox;

        public AboutUserViewHolder(View view) {
            super(view);
            about_user_head = view.findViewById(R.id.about_user_head);
            about_user_name = view.findViewById(R.id.about_user_name);
            about_user_checkbox = view.findViewById(R.id.about_user_checkbox);
        }
    }
}
