/*
 * Receives the payment result that WeChat sends back after a pay request. The SDK decodes the
 * launching intent, or a later intent delivered to the running instance, and calls onResp. A
 * successful payment returns to MainActivity, other outcomes just finish, and a toast reports the
 * result.
 */
package com.branetra.wxapi;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dalvanix.tower.activity.MainActivity;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.tools.WeiboDialogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.branetra.R;

/**
 * 微信支付。支付后回调的activity
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);
        orderInformation();
        dialog = WeiboDialogUtils.createLoadingDialog(this, "shard");
    }


    private void orderInformation() {
        // The API is created in onCreate and kept in a field so onNewIntent can reuse it.
        api = WXAPIFactory.createWXAPI(this, "");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before the SDK parses it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }


    /**
     * 支付结果回调
     *
     * @param resp 返回结果
     */
    @Override
    public void onResp(BaseResp resp) {
        String result = "";
        // Only pay responses set a message. For other types, result keeps its initial value and
        // the toast below still runs.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                // Codes 0, -1 and -2 map to success, failure and cancel, as the strings show. Any
                // other code is reported as unknown.
                case 0:
                    result = "微信支付成功";
                    this.finish();
                    Intent intent=new Intent();
                    intent.setClass(WXPayEntryActivity.this,MainActivity.class);
                    // CLEAR_TOP brings an existing MainActivity forward and removes the activities
                    // above it in the task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case -1:
                    result = "微信支付失败";
                    this.finish();
                    break;
                case -2:
                    result = "微信支付取消";
                    this.finish();
                    break;
                default:
                    result = "微信支付未知异常";
                    this.finish();
                    break;
            }
        }
        // Shown after finish() has been called. The activity remains usable until it is destroyed.
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WeiboDialogUtils.closeDialog(dialog);
    }
}
