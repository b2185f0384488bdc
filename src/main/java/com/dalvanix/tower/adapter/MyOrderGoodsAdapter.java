/*
 * Binds one purchased-goods entry per row: an image loaded with Glide, falling back to
 * R.mipmap.head_test on failure, plus the price and title texts.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.MyOrderGoodsBean;
import com.dalvanix.tower.widget.CircleImageView;

import java.util.List;

public class MyOrderGoodsAdapter extends BaseQuickAdapter<MyOrderGoodsBean, MyOrderGoodsAdapter.MyOrderGoodsViewHolder> {
    public MyOrderGoodsAdapter(int layoutResId, List<MyOrderGoodsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(MyOrderGoodsViewHolder helper, MyOrderGoodsBean item) {
        // Glide ties the request to mContext, so the load follows that context's lifecycle.
        Glide.with(mContext)
                .load(item.getHeadUrl())
                .error(R.mipmap.head_test)
                .into(helper.my_order_image);
        helper.my_order_price.setText(item.getPrice());
        helper.my_order_title.setText(item.getTitle());
    }

    /**
     * Finds its three views once at creation, so each bind only sets data on the cached
     * references.
     */
    public static class MyOrderGoodsViewHolder extends BaseViewHolder {
        CircleImageView my_order_image;
        TextView my_order_title, my_order_price;

        public MyOrderGoodsViewHolder(View view) {
            super(view);
            my_order_image = view.findViewById(R.id.my_order_image);
            my_order_title = view.findViewById(R.id.my_order_title);
            my_order_price = view.findViewById(R.id.my_order_price);
        }
    }
}
