/*
 * Binds ManageCptBean entries into rows with a Glide-loaded image from the bean's url, a title and
 * a detail line. The view holder caches the three views, and convert sets all three on every bind,
 * so a recycled row keeps none of its earlier content.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.ManageCptBean;

import java.util.List;

public class ManageCptAdapter extends BaseQuickAdapter<ManageCptBean, ManageCptAdapter.ManageCptViewHolder> {
    public ManageCptAdapter(int layoutResId, List<ManageCptBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ManageCptViewHolder helper, ManageCptBean manageCptBean) {
        Glide.with(mContext).load(manageCptBean.getUrl()).into(helper.cp_head);
        helper.cp_name.setText(manageCptBean.getTitle());
        helper.cp_details.setText(manageCptBean.getDetails());
    }

    public static class ManageCptViewHolder extends BaseViewHolder {

        ImageView cp_head;
        TextView cp_name;
        TextView cp_details;

        public ManageCptViewHolder(View itemView) {
            super(itemView);
            cp_head = itemView.findViewById(R.id.cp_head);
            cp_name = itemView.findViewById(R.id.cp_name);
            cp_details = itemView.findViewById(R.id.cp_details);
        }
    }
}
