/*
 * Lets the user withdraw an amount of coins to an Alipay account. The balance comes in through the
 * intent, and the typed amount is checked against it. If no Alipay user id is stored yet, the app
 * fetches an auth sign from the server and runs Alipay authorization on a background thread.
 * mHandler receives that result, stores the user id and then posts the withdrawal. pendingTixian
 * carries the checked amount across this asynchronous detour.
 */
package com.dalvanix.tower.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.AuthTask;
import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.AuthResult;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.tools.ToastUtils;

import java.util.Map;

public class TiXianActivity extends BaseActivity {
    /**
     * Marks messages that carry an Alipay auth result; the handler ignores every other what value.
     */
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Balance read from the "coin" intent extra; it is the upper bound for a withdrawal.
     */
    private int coin = 0;

    /**
     * Amount saved just before authorization starts and read back by the handler once
     * authorization succeeds.
     */
    private int pendingTixian = 0;

    private EditText et_number;

    // Handles the Alipay authorization result and continues the withdrawal on success
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_AUTH_FLAG) {
                // msg.obj is the map that authV2 returned on the worker thread.
                AuthResult authResult = new AuthResult((Map) msg.obj, true);
                if (TextUtils.equals(authResult.getResultStatus(), "9000")
                        && TextUtils.equals(authResult.getResultCode(), "200")) {
                    MyLog.i("dddd", "userID : " + authResult.getUserId());
                    // Saving the user id under "zfbUserId" lets later clicks skip authorization
                    // and call realTiXian directly.
                    SPUtils.getInstance().put("zfbUserId", authResult.getUserId());
                    // The amount is the value validated at click time, not the current field text.
                    realTiXian(pendingTixian + "", authResult.getUserId());
                } else if (TextUtils.isEmpty(authResult.getAuthCode())) {
                    // An empty auth code counts as cancellation, while a non-empty code without
                    // both success values counts as failure.
                    ToastUtils.showToast("授权取消");
                } else {
                    ToastUtils.showToast("授权失败");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ti_xian);
        // With the extra missing, the default 0 makes every accepted amount exceed the balance.
        coin = getIntent().getIntExtra("coin", 0);

        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_number = findViewById(R.id.et_number);

        findViewById(R.id.tixian_taxi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a parsed value of 0 is rejected here, before the balance check runs.
                int tixian = MyUtils.stringToIngter(et_number.getText().toString());
                if (tixian == 0) {
                    ToastUtils.showToast("数据异常");
                    return;
                }

                // Example: with coin 50, an input of 60 is refused and an input of 50 passes.
                if (tixian > coin) {
                    ToastUtils.showToast("您的收益余额不足");
                    return;
                }

                // A stored user id means authorization already succeeded once, so the request goes
                // straight to the server.
                String zfbUserId = SPUtils.getInstance().getString("zfbUserId");
                if (TextUtils.isEmpty(zfbUserId)) {
                    pendingTixian = tixian;
                    getZhiFuBaoSign();
                } else {
                    realTiXian(tixian + "", zfbUserId);
                }
            }
        });
    }

    // authV2 blocks until the Alipay authorization finishes, so it runs on a background thread
    private void getZhiFuBaoSign() {
        // The server-provided sign string is passed unchanged to authV2.
        TowerHttpUtils.Get("/user/zfbSign")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(final String sign) {
                        MyLog.i("dddd", "/user/zfbSign : " + sign);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = SDK_AUTH_FLAG;
                                msg.obj = new AuthTask(TiXianActivity.this).authV2(sign, true);
                                // The Handler was created with the activity on the main thread, so
                                // the result is handled there and can touch the UI.
                                mHandler.sendMessage(msg);
                            }
                        }).start();
                    }
                });
    }

    /**
     * Sends the amount and the Alipay user id as string parameters; the toast and finish happen
     * only in the parse callback.
     */
    private void realTiXian(String number, String ali) {
        TowerHttpUtils.Post("/coin/withdraw")
                .addParams("amount", number)
                .addParams("zfbUserId", ali)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String s) {
                        MyLog.i("dddd", "/coin/withdraw : " + s);
                        ToastUtils.showToast("提现成功");
                        finish();
                    }
                });
    }

}
