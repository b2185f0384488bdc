package com.dalvanix.tower.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvanix.tower.annotation.BanMoreClick;
import com.dalvanix.tower.tools.ToastUtils;

    /**
     * Opens the muster of the tapped order's first item. The position must index the activity's
     * myOrderBeans.
     */
    class MyOrderActivity$4 implements BaseQuickAdapter.OnItemClickListener {
        final MyOrderActivity activity;

        MyOrderActivity$4(MyOrderActivity activity) {
            this.activity = activity;
        }

        @Override
        @BanMoreClick
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            String musterId = this.activity.myOrderBeans.get(position).getOrderItems().get(0).getMuster().getId();
            // An empty muster id shows the "no longer available" toast and opens nothing.
            if (TextUtils.isEmpty(musterId)) {
                ToastUtils.showToast("该合集已下架");
                return;
            }
            Intent intent = new Intent(this.activity, CompilationsInfoActivity.class);
            intent.putExtra("musterId", musterId);
            this.activity.startActivity(intent);
        }
    }
