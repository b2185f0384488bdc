/*
 * Provides a BaseQuickAdapter for UserinfoDataBean rows. UserInfoViewHolder finds the row's image,
 * avatar, name, intro and zan view by id once, when the holder is created, so binding code can
 * reach them as fields.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.UserinfoDataBean;
import com.dalvanix.tower.widget.CircleImageView;
import com.dalvanix.tower.widget.RoundImageView;

import java.util.List;

public class UserInfoAdapter extends BaseQuickAdapter<UserinfoDataBean, UserInfoAdapter.UserInfoViewHolder> {

    public UserInfoAdapter(int layoutResId, List<UserinfoDataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(UserInfoViewHolder holder, UserinfoDataBean bean) {

    }

    /**
     * Fields are package-private, so only classes in this package can read them. A field is null
     * if its id is absent from the row layout.
     */
    public static class UserInfoViewHolder extends BaseViewHolder {
        CircleImageView user_info_data_image;
        RoundImageView user_info_data_head;
        TextView user_info_data_name;
        TextView user_info_data_intro;
        ImageView user_info_data_zan;

        public UserInfoViewHolder(View itemView) {
            super(itemView);
            user_info_data_image = itemView.findViewById(R.id.user_info_data_image);
            user_info_data_intro = itemView.findViewById(R.id.user_info_data_intro);
            user_info_data_head = itemView.findViewById(R.id.user_info_data_head);
            user_info_data_name = itemView.findViewById(R.id.user_info_data_name);
            user_info_data_zan = itemView.findViewById(R.id.user_info_data_zan);
        }

    }


}
