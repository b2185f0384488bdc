/*
 * Renders a history of coin transactions from EarningsDetailBean, each row with a title, a signed
 * amount and a formatted time. convert maps the numeric type to a title and decides whether the
 * coin value gets a minus sign. It then formats credate through MyUtils.timeDateFormat.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.EarningsDetailBean;
import com.dalvanix.tower.tools.MyUtils;

import java.util.List;

public class EarningsDetailAdapter extends BaseQuickAdapter<EarningsDetailBean, EarningsDetailAdapter.EarningDetailViewHolder> {
    public EarningsDetailAdapter(int layoutResId, List<EarningsDetailBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(EarningDetailViewHolder helper, EarningsDetailBean earningsDetailBean) {
        // Types 1 (top-up) and 3 (collection earnings) show the coin value unsigned, while types 2
        // (buying a collection) and 4 (withdrawal) prefix "-". For example, a coin value of 30
        // with type 4 shows "-30". Any other type sets neither title nor price, so a recycled row
        // keeps its earlier values.
        switch (earningsDetailBean.getType()) {
            case 1:
                helper.order_record_title.setText("充值");
                helper.order_record_price.setText("" + earningsDetailBean.getCoin());
                break;
            case 2:
                helper.order_record_title.setText("购买合集：" + earningsDetailBean.getTitle());
                helper.order_record_price.setText("-" + earningsDetailBean.getCoin());
                break;
            case 3:
                helper.order_record_title.setText("合集收益：" + earningsDetailBean.getTitle());
                helper.order_record_price.setText("" + earningsDetailBean.getCoin());
                break;
            case 4:
                helper.order_record_title.setText("提现");
                helper.order_record_price.setText("-" + earningsDetailBean.getCoin());
                break;
        }
        // The time is set for every row, including types that no case above matched.
        helper.order_record_time.setText(MyUtils.timeDateFormat(earningsDetailBean.getCredate()));
    }

    public static class EarningDetailViewHolder extends BaseViewHolder {

        TextView order_record_title;
        TextView order_record_time;
        TextView order_record_price;

        public EarningDetailViewHolder(View itemView) {
            super(itemView);
            order_record_title = itemView.findViewById(R.id.order_record_title);
            order_record_time = itemView.findViewById(R.id.order_record_time);
            order_record_price = itemView.findViewById(R.id.order_record_price);
        }
    }
}
