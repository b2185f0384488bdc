/*
 * Purchase screen for a compilation, whose id comes from the "musterId" extra. The user picks a
 * payment method from three checkboxes. onClick records the method as a code in buy_type, and
 * checkUi makes the boxes act as a single choice. zhifubaoPay runs the Alipay payV2 call on a
 * worker thread and posts the result map to mHandler, which runs on the main thread and logs the
 * parsed outcome.
 */
package com.dalvanix.tower.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.PayResult;

import java.util.ArrayList;
import java.util.Map;

public class BuyCompilationsActivity extends BaseActivity implements View.OnClickListener {

    private String musterId;

    /**
     * The three payment-method checkboxes; checkUi goes through them in the order they were added
     * to checkBoxes.
     */
    private CheckBox buy_type_tb, buy_type_wx, buy_type_zfb;

    private ArrayList<CheckBox> checkBoxes = new ArrayList<>();

    private static final int BUY_TYPE_TB_CODE = 18;
    private static final int BUY_TYPE_WX_CODE = 20;
    private static final int BUY_TYPE_ZFB_CODE = 22;

    /**
     * 0 until a method is tapped, then one of the BUY_TYPE codes (18, 20 or 22).
     */
    private int buy_type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_compilation);
        musterId = getIntent().getStringExtra("musterId");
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

        buy_type_tb = findViewById(R.id.buy_type_tb);
        buy_type_wx = findViewById(R.id.buy_type_wx);
        buy_type_zfb = findViewById(R.id.buy_type_zfb);

        buy_type_tb.setOnClickListener(this);
        buy_type_wx.setOnClickListener(this);
        buy_type_zfb.setOnClickListener(this);

        checkBoxes.add(buy_type_tb);
        checkBoxes.add(buy_type_wx);
        checkBoxes.add(buy_type_zfb);

        findViewById(R.id.confirm_buy).setOnClickListener(this);



    }

    @Override
    public void onClick(View v) {
        // Each method tap stores its code and then syncs the checkboxes, so only the tapped box
        // stays checked.
        switch (v.getId()) {
            case R.id.buy_type_tb:
                buy_type = BUY_TYPE_TB_CODE;
                checkUi(v.getId());
                break;
            case R.id.buy_type_wx:
                buy_type = BUY_TYPE_WX_CODE;
                checkUi(v.getId());
                break;
            case R.id.buy_type_zfb:
                buy_type = BUY_TYPE_ZFB_CODE;
                checkUi(v.getId());
                break;

        }
    }

    /**
     * Checks the box whose view id matches and clears the others. For example, tapping the WeChat
     * box leaves only buy_type_wx checked.
     */
    private void checkUi(int id){
        for (CheckBox checkBox:checkBoxes){
            if (checkBox.getId() == id) {
                checkBox.setChecked(true);
            }else {
                checkBox.setChecked(false);
            }
        }
    }


    private static final int SDK_PAY_FLAG = 1;
    /**
     * payV2 blocks until the payment UI finishes, so it runs on a new thread; the result comes
     * back through mHandler as an SDK_PAY_FLAG message.
     */
    private void zhifubaoPay(String orderInfo){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(BuyCompilationsActivity.this).payV2(orderInfo,true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // Switches the Alipay SDK to its sandbox environment before the payment thread starts.
        EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }


    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * touch the UI.
     */
    private Handler mHandler = new Handler(){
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
                    // Wraps the raw result map from payV2; the status string decides which branch
                    // runs below.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        MyLog.i("dddd","payResult : "+payResult);
                    }
                    MyLog.i("dddd","payResult : "+payResult);
                    MyLog.i("dddd","payResult : "+resultInfo);
                    break;
                }
                default:
                    break;
            }
        };
    };





    private void initData() {
    }
}
