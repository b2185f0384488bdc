/*
 * Fills the order list, giving each order row one inflated sub-view per order item. Its pay and
 * cancel buttons are shown and wired only while the status is "0". Pay goes through goPay and
 * realBuy, which asks for confirmation in a CircleDialog and then posts /order/payByCoin. Cancel
 * goes through cancelOder, which posts /order/cancelOrder straight away. Both requests show a
 * loading dialog kept in the shared dialog field. On success, both call the registered
 * OnCancelListener so the host can react to the changed order.
 */
package com.dalvanix.tower.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigTitle;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.TitleParams;
import com.dalvanix.tower.R;
import com.dalvanix.tower.activity.EvaluateActivity;
import com.dalvanix.tower.bean.MyOrderBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.ToastUtils;
import com.dalvanix.tower.tools.WeiboDialogUtils;

import java.util.List;

import org.json.JSONException;

public class MyOrderAdapter extends BaseQuickAdapter<MyOrderBean, MyOrderAdapter.MyOrderViewHolder> {

    /**
     * Optional callback run after either a successful payment or a successful cancellation. When
     * it is null, those successes only show a toast.
     */
    private OnCancelListener onCancelListener;
    /**
     * Holds the most recently created loading dialog. A request's callback dismisses whatever this
     * field refers to when the response arrives.
     */
    private Dialog dialog;

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public MyOrderAdapter(int layoutResId, List<MyOrderBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(MyOrderViewHolder helper, MyOrderBean item) {

        // Rows are recycled, so the previous order's item views are cleared first. Without this,
        // item views would pile up across binds.
        if (helper.shops_linear != null) {
            helper.shops_linear.removeAllViews();
        }

        // Null entries are skipped; an order with three items, one of them null, gets two
        // sub-views.
        for (MyOrderBean.OrderItemsBean item2 : item.getOrderItems()) {
            if (item2 != null) {
                helper.shops_linear.addView(initItemView(item2, item.getOrderStatus()));
            }
        }

        if (item.getOrderStatus().equals("0")) {
            helper.order_cancel.setVisibility(View.VISIBLE);
            helper.order_pay.setVisibility(View.VISIBLE);

            // New listeners are made on every bind, so the buttons act on the order now shown, not
            // on the one a recycled row held before.
            helper.order_pay.setOnClickListener(new PayClickListener(this, item));
            helper.order_cancel.setOnClickListener(new CancelClickListener(this, item));

        } else if (item.getOrderStatus().equals("1")) {
            // Statuses "1", "2" and "3" hide both buttons. Any other value leaves them as the
            // recycled row last set them.
            helper.order_cancel.setVisibility(View.GONE);
            helper.order_pay.setVisibility(View.GONE);
        } else if (item.getOrderStatus().equals("2")) {
            helper.order_cancel.setVisibility(View.GONE);
            helper.order_pay.setVisibility(View.GONE);
        } else if (item.getOrderStatus().equals("3")) {
            helper.order_cancel.setVisibility(View.GONE);
            helper.order_pay.setVisibility(View.GONE);
        }
    }

    /**
     * Only the order's id and pay amount are passed on.
     */
    final void goPay(MyOrderBean order) {
        realBuy(order.getId(), order.getPayAmount());
    }

    /**
     * Nothing is sent until the positive button is tapped. The price appears only in the message
     * text, and the request carries just the order id.
     */
    private void realBuy(final String orderId, String price) {
        new CircleDialog.Builder()
                .setMaxHeight(0.8f)
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .setTitle("温馨提示")
                .configTitle(new ConfigTitle() {
                    @Override
                    public void onConfig(TitleParams params) {
                        params.textSize = 16;
                    }
                })
                .setText("您将花费" + price + "塔币，支付此订单！")
                .setNegative("取消", null)
                .setPositive("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The loading dialog is created before the request starts; both the
                        // success and error callbacks dismiss it.
                        dialog = WeiboDialogUtils.createLoadingDialog(mContext, "支付中...");
                        TowerHttpUtils.Post("/order/payByCoin")
                                .addParams("orderId", orderId)
                                .build()
                                .execute(new TowerStringCallback() {
                                    @Override
                                    public void parse(String string) {
                                        MyLog.i("dddd", "/order/payByCoin :" + string);
                                        dialog.dismiss();

                                        ToastUtils.showToast("购买成功");
                                        if (onCancelListener != null) {
                                            onCancelListener.onCancel();
                                        }
                                    }

                                    @Override
                                    public void msgError(String message) {
                                        // The base class handling runs first, then the loading
                                        // dialog is closed. The listener is not called on error.
                                        super.msgError(message);
                                        dialog.dismiss();
                                    }
                                });
                    }
                })
                .configPositive(new ConfigButton() {
                    @Override
                    public void onConfig(ButtonParams params) {
                        params.textColor = mContext.getResources().getColor(R.color.theme_color);
                    }
                })
                .show(((FragmentActivity) mContext).getSupportFragmentManager());
    }

    /**
     * Unlike realBuy, this runs without a confirmation step; CancelClickListener has already
     * filtered out repeated clicks.
     */
    final void cancelOder(String id) {
        dialog = WeiboDialogUtils.createLoadingDialog(mContext, "取消中...");

        TowerHttpUtils.Post("/order/cancelOrder")
                .addParams("orderId", id)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String string) throws JSONException {
                        MyLog.i("dddd", "/order/cancelOrder :" + string);
                        ToastUtils.showToast("取消成功");
                        dialog.dismiss();
                        if (onCancelListener != null) {
                            onCancelListener.onCancel();
                        }
                    }

                    @Override
                    public void msgError(String message) {
                        super.msgError(message);
                        dialog.dismiss();
                    }
                });

    }

    /**
     * Builds a freshly inflated view for one order item, so no listener or background carries over
     * from an earlier bind.
     */
    private View initItemView(MyOrderBean.OrderItemsBean orderItemsBean, String orderStatus) {

        // With a null parent, the layout root's own layout parameters are not applied. The view
        // takes the defaults of the LinearLayout it is later added to.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_order_1, null);
        ImageView shops_head = view.findViewById(R.id.shops_head);
        TextView user_name = view.findViewById(R.id.shops_user_name);
        ImageView shops_cover = view.findViewById(R.id.shops_cover);
        TextView shops_name = view.findViewById(R.id.shops_name);
        TextView shops_type = view.findViewById(R.id.shops_type);
        TextView shops_price = view.findViewById(R.id.shops_price);
        TextView shops_status = view.findViewById(R.id.shops_status);

        Glide.with(mContext).load(orderItemsBean.getSeller().getHeadUrl()).into(shops_head);
        user_name.setText(orderItemsBean.getSeller().getNickname());

        // Falls back to R.mipmap.tower_head if the cover fails to load; the seller head image
        // above has no fallback.
        Glide.with(mContext).load(
                orderItemsBean.getMuster().getUrl())
                .error(R.mipmap.tower_head)
                .into(shops_cover);

        // An empty or null title shows the placeholder label instead of a blank name.
        if (TextUtils.isEmpty(orderItemsBean.getMuster().getTitle())) {
            shops_name.setText("已下架");
        } else {
            shops_name.setText(orderItemsBean.getMuster().getTitle());
        }

        shops_price.setText(orderItemsBean.getMuster().getPrice());

        // Status "1" is the only one that makes the label clickable and gives it a background. The
        // others clear the background and use the theme colour.
        if (orderStatus.equals("0")) {
            shops_status.setText("进行中");
            shops_status.setBackground(null);
            shops_status.setTextColor(mContext.getResources().getColor(R.color.theme_color));
        } else if (orderStatus.equals("1")) {
            shops_status.setText("评价");
            shops_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The evaluation screen receives type "2" plus the item's cover URL, title and
                    // id.
                    Intent intent = new Intent(mContext, EvaluateActivity.class);
                    intent.putExtra("type", "2");
                    intent.putExtra("cover_url", orderItemsBean.getMuster().getUrl());
                    intent.putExtra("name", orderItemsBean.getMuster().getTitle());
                    intent.putExtra("musterId", orderItemsBean.getMuster().getId());
                    mContext.startActivity(intent);
                }
            });
            shops_status.setBackgroundResource(R.drawable.shops_status_bg);
            shops_status.setTextColor(mContext.getResources().getColor(R.color.red));
        } else if (orderStatus.equals("2")) {
            shops_status.setText("已取消");
            shops_status.setBackground(null);
            shops_status.setTextColor(mContext.getResources().getColor(R.color.theme_color));
        } else if (orderStatus.equals("3")) {
            shops_status.setText("已退款");
            shops_status.setBackground(null);
            shops_status.setTextColor(mContext.getResources().getColor(R.color.theme_color));
        }

        return view;
    }

    /**
     * Looks up its three views once, when created. BaseQuickAdapter builds this holder from the
     * adapter's generic parameter, so it should stay a public static class with a public (View)
     * constructor.
     */
    public static class MyOrderViewHolder extends BaseViewHolder {

        TextView order_pay, order_cancel;
        LinearLayout shops_linear;

        public MyOrderViewHolder(View view) {
            super(view);

            order_pay = view.findViewById(R.id.order_pay);
            order_cancel = view.findViewById(R.id.order_cancel);
            shops_linear = view.findViewById(R.id.shops_linear);
        }
    }

}
