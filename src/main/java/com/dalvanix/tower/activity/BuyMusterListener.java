/*
 * Builds a purchase order for the whole collection and hands it to a confirmation dialog once the
 * double-click guard and login check pass. It reads cpInfoBean and musterId from the activity, so
 * the detail request must have finished before this runs.
 */
package com.dalvanix.tower.activity;

import android.text.TextUtils;

import com.dalvanix.tower.adapter.CompilationsInfoAdapter;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.widget.ConfirmBuyDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BuyMusterListener implements CompilationsInfoAdapter.OnBuyMusterListener{
    final CompilationsInfoActivity activity;

    BuyMusterListener(CompilationsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBuy() {
        if (MyUtils.isFastDoubleClick()) return;
        // requires a logged-in user
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("token")))
        {
            MyApplication.getInstance().startLoginActivity();
        } else
        {
            // The order carries the same price three times, as order, pay and total amount, with
            // payType fixed to "3" and a single item entry holding the collection id and that
            // price.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("orderAmount", activity.cpInfoBean.getPrice());
                jsonObject.put("payAmount", activity.cpInfoBean.getPrice());
                jsonObject.put("payType", "3");
                jsonObject.put("totalAmount", activity.cpInfoBean.getPrice());
                JSONArray jsonArray = new JSONArray();
                JSONObject object = new JSONObject();
                object.put("itemId", activity.musterId);
                object.put("itemPrice", activity.cpInfoBean.getPrice());
                jsonArray.put(object);
                jsonObject.put("orderItems", jsonArray);
            } catch (JSONException e) {
                // A failed put is only logged, and the dialog below still opens with whatever
                // fields were added before the failure.
                e.printStackTrace();
            }
            ConfirmBuyDialog dialog = new ConfirmBuyDialog(activity);
            dialog.setNeed_count(activity.cpInfoBean.getPrice());
            dialog.setOrder(jsonObject);
            dialog.show();
        }
    }

}
