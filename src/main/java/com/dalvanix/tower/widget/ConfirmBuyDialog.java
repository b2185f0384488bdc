/*
 * Confirms an order and pays for it with coins, in two chained requests. The caller passes the
 * order JSON through setOrder and the price through setNeed_count, then shows the dialog. The
 * confirm button posts the order to /order, and that response body becomes the orderId for
 * /order/payByCoin. A loading dialog covers both requests. Only a successful payment closes this
 * dialog and calls buyOkListener.
 */
package com.dalvanix.tower.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalvanix.tower.R;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.ToastUtils;
import com.dalvanix.tower.tools.WeiboDialogUtils;

import org.json.JSONObject;

public class ConfirmBuyDialog extends Dialog {
    private Context context;
    private JSONObject order;
    private TextView need_count;
    private String price;
    private Dialog dialog;

    public void setBuyOkListener(BuyOkListener buyOkListener) {
        this.buyOkListener = buyOkListener;
    }

    private BuyOkListener buyOkListener;

    public ConfirmBuyDialog(@NonNull Context context) {
        this(context, R.style.MyDialog);
    }

    public ConfirmBuyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setContentView(R.layout.dialog_confirm_buy);
        need_count = findViewById(R.id.need_count);

        findViewById(R.id.confirm_buy_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.confirm_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an order, the purchase requests are never started and the dialog stays
                // open.
                if (order == null || order.toString().equals("")){
                    ToastUtils.showToast("订单信息不存在");
                    return;
                }
                initOrder();
            }
        });
    }

    private void initOrder() {
        // Kept in a field so the request callbacks can close it on success and on error.
        dialog = WeiboDialogUtils.createLoadingDialog(context, "购买中..,");
        MyLog.i("dddd","请求生成订单");
        TowerHttpUtils.PostString("/order").content(order.toString()).build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                MyLog.i("dddd","/order : "+response);
                realBuy(response);
            }

            @Override
            public void msgError(String msg) {
                super.msgError(msg);
                dialog.dismiss();
            }
        });
    }

    private void realBuy(String response){
        // The whole /order response string is sent as orderId, so that endpoint's body must be the
        // bare id.
        TowerHttpUtils.Post("/order/payByCoin").addParams("orderId",response).build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                MyLog.i("dddd","/order/payByCoin :"+response);
                dialog.dismiss();
                dismiss();
                ToastUtils.showToast("购买成功");

                if (buyOkListener != null){
                    buyOkListener.onBuyOk();
                }
            }

            @Override
            public void msgError(String msg) {
                super.msgError(msg);
                dialog.dismiss();
                dismiss();
            }
        });
    }

    /**
     * need_count is found in the constructor, so this can be called any time after construction.
     * The price is shown inside the label text.
     */
    public void setNeed_count(String price) {
        this.price = price;
        need_count.setText("共需" + price + "塔币");
    }

    public void setOrder(JSONObject order) {
        this.order = order;
    }

    public interface BuyOkListener {
        void onBuyOk();
    }
}
