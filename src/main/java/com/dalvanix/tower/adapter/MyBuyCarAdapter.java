/*
 * Binds each MyBuyCarBean to a row that combines the seller's avatar and nickname from getUser
 * with the cover, title, service type and price from getMuster. The row's checkbox shows
 * item.isSelect(). A click reports the box's new state and the row's bean to the registered
 * OnSelectListener. The adapter never writes that state back to the bean, so a rebind shows
 * item.isSelect() again.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.MyBuyCarBean;

import java.util.List;

public class MyBuyCarAdapter extends BaseQuickAdapter<MyBuyCarBean, MyBuyCarAdapter.MyBuyCarViewHolder> {


    /**
     * Optional listener; clicks are ignored while it is null.
     */
    private OnSelectListener onSelectListener;

    public OnSelectListener getOnSelectListener() {
        return onSelectListener;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public MyBuyCarAdapter(int layoutResId, List<MyBuyCarBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(MyBuyCarViewHolder helper, MyBuyCarBean item) {

        Glide.with(mContext).load(item.getUser().getHeadUrl()).into(helper.shops_head);
        Glide.with(mContext).load(item.getMuster().getUrl()).into(helper.shops_cover);

        helper.shops_user_name.setText(item.getUser().getNickname());
        helper.shops_name.setText(item.getMuster().getTitle());

        // Type codes "1" to "4" each choose one of four labels. getType must not be null, and any
        // other code leaves the label empty, so "5" shows only the prefix.
        String type = "";
        if (item.getMuster().getType().equals("1")) {
            type = "随便秀";
        } else if (item.getMuster().getType().equals("2")) {
            type = "小课";
        } else if (item.getMuster().getType().equals("3")) {
            type = "我能";
        } else if (item.getMuster().getType().equals("4")) {
            type = "我要";
        }

        helper.shops_type.setText("服务类型：" + type);
        // The price is shown with a fixed currency suffix appended.
        helper.shops_price.setText(item.getMuster().getPrice() + "塔币");

        // The state is restored before the click listener is attached. A click listener is not
        // triggered by setChecked, so restoring the state here reports nothing.
        helper.shops_select.setChecked(item.isSelect());

        helper.shops_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (onSelectListener != null) {
                    // CompoundButton toggles before click listeners run, so isChecked gives the
                    // state after the click.
                    onSelectListener.onSelect(helper.shops_select.isChecked(), item);
                }
            }
        });

    }

    /**
     * Callback that receives the checkbox's new state and the bean of that row.
     */
    public static interface OnSelectListener {
        void onSelect(boolean isSelect, MyBuyCarBean myBuyCar);
    }

    public static class MyBuyCarViewHolder extends BaseViewHolder {

        ImageView shops_head, shops_cover;
        TextView shops_user_name, shops_name, shops_type, shops_price;
        CheckBox shops_select;

        public MyBuyCarViewHolder(View view) {
            super(view);

            shops_select = view.findViewById(R.id.shops_select);
            shops_head = view.findViewById(R.id.shops_head);
            shops_user_name = view.findViewById(R.id.shops_user_name);
            shops_cover = view.findViewById(R.id.shops_cover);
            shops_name = view.findViewById(R.id.shops_name);
            shops_type = view.findViewById(R.id.shops_type);
            shops_price = view.findViewById(R.id.shops_price);
        }
    }
}
