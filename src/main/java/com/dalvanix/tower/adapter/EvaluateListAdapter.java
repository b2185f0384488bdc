/*
 * Binds EvaluateListBean reviews into rows: the author's avatar and nickname from the nested user,
 * the creation time, the text, and at most one picture. Only the first image in the list is shown.
 * The picture view is hidden when there are no images, so a recycled row does not keep a previous
 * review's picture visible.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.EvaluateListBean;

import java.util.List;

public class EvaluateListAdapter extends BaseQuickAdapter<EvaluateListBean, EvaluateListAdapter.EvaluateListViewHolder> {
    public EvaluateListAdapter(int layoutResId, List<EvaluateListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(EvaluateListViewHolder helper, EvaluateListBean evaluateListBean) {

        // getUser() is dereferenced for both avatar and nickname, so each item is expected to
        // carry a user object.
        Glide.with(mContext).load(evaluateListBean.getUser().getHeadUrl()).into(helper.user_head);
        helper.user_name.setText(evaluateListBean.getUser().getNickname());
        helper.user_time.setText(evaluateListBean.getCreateTime());
        helper.evaluate_content.setText(evaluateListBean.getContent());

        // The null test comes first, so a missing image list and an empty one both take the hidden
        // branch; a list of three images shows only index 0.
        if (evaluateListBean.getImages() != null && evaluateListBean.getImages().size() != 0) {
            helper.evaluate_pic.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(evaluateListBean.getImages().get(0).getUrl()).into(helper.evaluate_pic);
        } else {
            helper.evaluate_pic.setVisibility(View.GONE);
        }

    }

    public static class EvaluateListViewHolder extends BaseViewHolder {

        ImageView user_head;
        TextView user_name;
        TextView user_time;
        ImageView evaluate_pic;
        TextView evaluate_content;

        public EvaluateListViewHolder(View itemView) {
            super(itemView);
            user_head = itemView.findViewById(R.id.user_head);
            user_name = itemView.findViewById(R.id.user_name);
            user_time = itemView.findViewById(R.id.user_time);
            evaluate_content = itemView.findViewById(R.id.evaluate_content);
            evaluate_pic = itemView.findViewById(R.id.evaluate_pic);
        }
    }
}
