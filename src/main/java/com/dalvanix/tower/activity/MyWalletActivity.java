/*
 * Wallet screen: shows the coin balance fetched from /coin and routes taps to the coin purchase,
 * earnings detail and order record screens. Each navigation tap goes through a small static
 * listener that holds the activity and starts one target activity. The card-voucher entry only
 * shows a toast. initView runs before initData, so the balance view exists when the response
 * arrives.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvanix.tower.R;
import com.dalvanix.tower.annotation.BanMoreClick;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.ToastUtils;

public class MyWalletActivity extends BaseActivity {

    /**
     * Filled with the raw /coin response text.
     */
    private TextView my_wallet_money_count;
    private TextView my_wallet_pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        initView();
        initData();
    }

    private void initView() {

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        my_wallet_money_count = findViewById(R.id.my_wallet_money_count);
        my_wallet_pay = findViewById(R.id.my_wallet_pay);
        //购买塔西币
        my_wallet_pay.setOnClickListener(new BuyCoinsListener(this));
        //收益详情
        findViewById(R.id.wallet_order_detail).setOnClickListener(new EarningsDetailListener(this));
        //订单记录
        findViewById(R.id.wallet_order_record).setOnClickListener(new OrderRecordListener(this));
        //卡卷
        findViewById(R.id.wallet_ka_juan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast("此功能正在开发中");
            }
        });
    }

    private void initData() {

        TowerHttpUtils.Get("/coin")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String s) {
                        MyLog.i("dddd", "/coin : " + s);
                        // The body is displayed unparsed, so whatever text the server returns
                        // appears as the balance.
                        my_wallet_money_count.setText(s);
                    }
                });
    }

    /**
     * This and the next two listeners differ only in the activity class they start. Each onClick
     * carries the BanMoreClick annotation.
     */
    static class BuyCoinsListener implements View.OnClickListener {
        final MyWalletActivity activity;

        BuyCoinsListener(MyWalletActivity activity) {
            this.activity = activity;
        }

        @Override
        @BanMoreClick
        public void onClick(View v) {
            this.activity.startActivity(new Intent(this.activity, BuyTaXiBiActivity.class));
        }
    }

    static class EarningsDetailListener implements View.OnClickListener {
        final MyWalletActivity activity;

        EarningsDetailListener(MyWalletActivity activity) {
            this.activity = activity;
        }

        @Override
        @BanMoreClick
        public void onClick(View v) {
            this.activity.startActivity(new Intent(this.activity, EarningsDetailActivity.class));
        }
    }

    /**
     * Opens OrderRecordActivity, which lists coin records in batches.
     */
    static class OrderRecordListener implements View.OnClickListener {
        final MyWalletActivity activity;

        OrderRecordListener(MyWalletActivity activity) {
            this.activity = activity;
        }

        @Override
        @BanMoreClick
        public void onClick(View v) {
            this.activity.startActivity(new Intent(this.activity, OrderRecordActivity.class));
        }
    }
}
