/*
 * Renders one coin transaction record per row. Its title and sign come from the record's type, and
 * the creation time is formatted with MyUtils.timeDateFormat.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.OrderRecordBean;
import com.dalvanix.tower.tools.MyUtils;

import java.util.List;

public class OrderRecordAdapter extends BaseQuickAdapter<OrderRecordBean, OrderRecordAdapter.OrderRecordViewHolder> {
    public OrderRecordAdapter(int layoutResId, List<OrderRecordBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(OrderRecordViewHolder helper, OrderRecordBean item) {

        // Types 1 and 3 show the bare amount, while types 2 and 4 get a leading minus. For
        // example, type 2 with coin 50 shows "-50", and types 2 and 3 append the record's title.
        int type = item.getType();

        if (type == 1) {
            helper.order_record_title.setText("充值");
            // Joining with "" hands setText a string whatever type getCoin returns, so an int is
            // never read as a resource id.
            helper.order_record_price.setText("" + item.getCoin());
        } else if (type == 2) {
            helper.order_record_title.setText("购买合集：" + item.getTitle());
            helper.order_record_price.setText("-" + item.getCoin());
        } else if (type == 3) {
            helper.order_record_title.setText("合集收益：" + item.getTitle());
            helper.order_record_price.setText("" + item.getCoin());
        } else if (type == 4) {
            helper.order_record_title.setText("提现");
            helper.order_record_price.setText("-" + item.getCoin());
        } else {
            helper.order_record_title.setText("");
            helper.order_record_price.setText("");
        }
        helper.order_record_time.setText(MyUtils.timeDateFormat(item.getCredate()));
    }

    public static class OrderRecordViewHolder extends BaseViewHolder {
        TextView order_record_title, order_record_time, order_record_price;

        public OrderRecordViewHolder(View view) {
            super(view);

            order_record_title = view.findViewById(R.id.order_record_title);
            order_record_time = view.findViewById(R.id.order_record_time);
            order_record_price = view.findViewById(R.id.order_record_price);

        }
    }
}
