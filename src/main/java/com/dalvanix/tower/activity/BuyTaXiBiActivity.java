/*
 * Coin top-up screen with six amount tiles. onClick shows a checkmark on the tapped tile, hides
 * the previous one through now_view, and stores the amount in payCount. Tapping the buy button
 * calls pay(), which posts the amount to "/coin/rechargeByAlipay". The server's response string
 * goes straight to zhifubaoPay as the Alipay order info. The payment runs on a worker thread, and
 * mHandler shows a success or failure toast based on the result status.
 */
package com.dalvanix.tower.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.dalvanix.tower.R;
import com.dalvanix.tower.annotation.BanMoreClick;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.PayResult;
import com.dalvanix.tower.tools.ToastUtils;

import java.util.Map;

public class BuyTaXiBiActivity extends BaseActivity implements View.OnClickListener {

    private ImageView image_tb_4, image_tb_8, image_tb_12, image_tb_35, image_tb_75, image_tb_117;

    /**
     * Checkmark image currently visible, or null before the first tile is tapped; onClick hides it
     * before showing the new one.
     */
    private View now_view;

    /**
     * Amount of the selected tile; 0 means nothing is selected, and pay() refuses to start in that
     * case.
     */
    private int payCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_taxiubi);
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The six tiles share the activity's onClick, which tells them apart by view id.
        findViewById(R.id.buy_tb_4).setOnClickListener(this::onClick);
        findViewById(R.id.buy_tb_8).setOnClickListener(this::onClick);
        findViewById(R.id.buy_tb_12).setOnClickListener(this::onClick);
        findViewById(R.id.buy_tb_35).setOnClickListener(this::onClick);
        findViewById(R.id.buy_tb_75).setOnClickListener(this::onClick);
        findViewById(R.id.buy_tb_117).setOnClickListener(this::onClick);

        image_tb_4 = findViewById(R.id.image_tb_4);
        image_tb_8 = findViewById(R.id.image_tb_8);
        image_tb_12 = findViewById(R.id.image_tb_12);
        image_tb_35 = findViewById(R.id.image_tb_35);
        image_tb_75 = findViewById(R.id.image_tb_75);
        image_tb_117 = findViewById(R.id.image_tb_117);

        findViewById(R.id.buy_tb).setOnClickListener(new View.OnClickListener() {
            @BanMoreClick
            @Override
            public void onClick(View v) {
                MyLog.i("dddd", "进入");
                pay();
            }
        });
    }


    private static final int SDK_PAY_FLAG = 1;

    /**
     * Runs the blocking payV2 call off the main thread and hands the result map to mHandler as an
     * SDK_PAY_FLAG message.
     */
    private void zhifubaoPay(String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(BuyTaXiBiActivity.this).payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }


    /**
     * Built on the main thread during construction, so the result toasts are shown from that
     * thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // The status string picks the toast below: only "9000" shows the success
                    // toast; any other value, null included, shows the failure toast.
                    String resultStatus = payResult.getResultStatus();
                    MyLog.i("dddd", "resultStatus : " + resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtils.showToast("支付成功");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtils.showToast("支付失败");
                    }

                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    ;


    /**
     * Stops with a prompt while payCount is 0. Otherwise it sends the amount as a string, for
     * example payCount 35 becomes payAmount "35". The response text is used unchanged as the order
     * info.
     */
    final void pay() {
        if (payCount == 0) {
            ToastUtils.showToast("请选择充值金额");
            return;
        }
        TowerHttpUtils.Post("/coin/rechargeByAlipay")
                .addParams("payAmount", String.valueOf(payCount))
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String parseData) {
                        MyLog.i("dddd", "/app/coin/rechargeByAlipay : " + parseData);
                        zhifubaoPay(parseData);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Hides the previous tile's checkmark first, so only one tile is marked at a time.
        if (now_view != null) {
            now_view.setVisibility(View.GONE);
        }
        switch (v.getId()) {

            case R.id.buy_tb_4:
                //充值4
                image_tb_4.setVisibility(View.VISIBLE);
                now_view = image_tb_4;
                payCount = 4;
                break;
            case R.id.buy_tb_8:
                //充值8
                image_tb_8.setVisibility(View.VISIBLE);
                now_view = image_tb_8;
                payCount = 8;
                break;
            case R.id.buy_tb_12:
                //充值12
                image_tb_12.setVisibility(View.VISIBLE);
                now_view = image_tb_12;
                payCount = 12;
                break;
            case R.id.buy_tb_35:
                //充值35
                image_tb_35.setVisibility(View.VISIBLE);
                now_view = image_tb_35;
                payCount = 35;
                break;
            case R.id.buy_tb_75:
                //充值75
                image_tb_75.setVisibility(View.VISIBLE);
                now_view = image_tb_75;
                payCount = 75;
                break;
            case R.id.buy_tb_117:
                //充值117
                image_tb_117.setVisibility(View.VISIBLE);
                now_view = image_tb_117;
                payCount = 117;

                break;

        }
    }
}
