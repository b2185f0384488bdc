/*
 * Shows a ranked list of DarenBean users and lets the viewer send a reward to any of them.
 * onBindViewHolder fills each row from the data entry one position earlier. A tap on the reward
 * view opens a TowerInputDialog, and the amount entered there goes with the row's user id to
 * dashang. dashang posts both to "/bill/reward" and shows a toast once the callback parses the
 * response.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.DarenBean;
import com.dalvanix.tower.gif.GlideApp;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.ToastUtils;
import com.dalvanix.tower.widget.RoundImageView;
import com.dalvanix.tower.widget.TowerInputDialog;

import java.util.List;

public class DarenAdapter extends BaseQuickAdapter<DarenBean, DarenAdapter.DarenViewHolder> {
    public DarenAdapter(int layoutResId, List<DarenBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void onBindViewHolder(DarenViewHolder holder, int position) {
        // Position 0 gets no binding here; every other position reads the data entry one before
        // it.
        if (position == 0) {

        } else {

            // Example: position 1 reads mData index 0 and the number label below becomes "NO.4";
            // position 2 reads index 1 and shows "NO.5".
            final DarenBean darenBean = mData.get(position - 1);

            holder.item_daren_number.setText("NO." + (position + 3));
            GlideApp.with(mContext).load(darenBean.getHeadUrl()).into(holder.item_daren_head);
            holder.item_daren_name.setText(darenBean.getNickname());

            holder.item_daren_ds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on each tap, and the final darenBean captured here
                    // ties the entered amount to this row's user id.
                    final TowerInputDialog towerInputDialog = new TowerInputDialog(mContext, "打赏金额");
                    towerInputDialog.setInput_edit_type(2);
                    towerInputDialog.show(new TowerInputDialog.OnTowerInputDialogListener() {
                        @Override
                        public void onInput(String content) {
                            dashang(content,darenBean.getUser_id());
                        }
                    });
                }
            });
        }

    }

    /**
     * 打赏
     */
    private void dashang(String content, String lord) {
        // The amount is forwarded exactly as the text typed in the dialog; this method does no
        // parsing or range check before posting it with the target user id.
        MyLog.i("dddd", "amount : " + content + " userId : " + lord);
        TowerHttpUtils.Post("/bill/reward")
                .addParams("amount", content)
                .addParams("userId", lord)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        MyLog.i("dddd", "/bill/reward :" + response);
                        // The success toast follows whenever parse is called; the response body is
                        // only logged, not inspected.
                        ToastUtils.showToast("打赏成功");
                    }
                });
    }

    /**
     * onBindViewHolder above is overridden without calling super, so rows are bound there rather
     * than through this method.
     */
    @Override
    protected void convert(DarenViewHolder helper, DarenBean darenBean) {

    }

    public static class DarenViewHolder extends BaseViewHolder {

        TextView item_daren_number; //排名
        RoundImageView item_daren_head; //头像
        TextView item_daren_name; //姓名
        TextView item_daren_ds; //打赏

        public DarenViewHolder(View itemView) {
            super(itemView);
            item_daren_number = itemView.findViewById(R.id.item_daren_number);
            item_daren_head = itemView.findViewById(R.id.item_daren_head);
            item_daren_name = itemView.findViewById(R.id.item_daren_name);
            item_daren_ds = itemView.findViewById(R.id.item_daren_ds);
        }
    }
}
