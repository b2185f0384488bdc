/*
 * Lists the items of a completed purchase, binding each BuySuccessBean's image, title, count and
 * price to a row. The holder caches the four views once per row, and convert fills them for each
 * item.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.BuySuccessBean;
import com.dalvanix.tower.widget.CircleImageView;

import java.util.List;

/**
 * 购买成功adapter
 */

public class BuySuccessAdapter extends BaseQuickAdapter<BuySuccessBean, BuySuccessAdapter.BuySuccessViewHolder> {
    public BuySuccessAdapter(int layoutResId, List<BuySuccessBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BuySuccessViewHolder helper, BuySuccessBean item) {
        // Shows the head_test image when the picture fails to load.
        Glide.with(mContext).load(item.getHeadUrl()).error(R.mipmap.head_test).into(helper.item_order_image);
        helper.item_order_count.setText(item.getCount());
        helper.item_order_title.setText(item.getTitle());
        // Count and price are shown exactly as the bean supplies them, with no formatting added
        // here.
        helper.item_order_price.setText(item.getPrice());
    }

    public static class BuySuccessViewHolder extends BaseViewHolder {
        /**
         * The fields are package-private, so only code in this package, such as convert, can reach
         * them.
         */
        CircleImageView item_order_image;
        TextView item_order_title;
        TextView item_order_count;
        TextView item_order_price;

        public BuySuccessViewHolder(View view) {
            super(view);
            item_order_image = view.findViewById(R.id.item_order_image);
            item_order_title = view.findViewById(R.id.item_order_title);
            item_order_count = view.findViewById(R.id.item_order_count);
            item_order_price = view.findViewById(R.id.item_order_price);
        }
    }
}
