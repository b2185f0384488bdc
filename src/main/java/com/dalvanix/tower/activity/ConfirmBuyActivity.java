/*
 * Shows a purchase confirmation screen for one item. onCreate wires the views, requests the coin
 * balance and fills the item details from a JSON string passed in the launching Intent under the
 * key "info". initData stores the item id in musterId and its price in price. The confirm button
 * later reads both to build an order JSONObject, which it hands to ConfirmBuyDialog. The balance
 * request and the item fill do not depend on each other.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.widget.ConfirmBuyDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmBuyActivity extends BaseActivity {
    TextView buy_balance_tb, goods_price, goods_name, goods_type, pay_goods_price;
    ImageView cp_user_head, goods_cover;
    TextView cp_user_name;
    /**
     * Both are set only in initData, from the "id" and "price" fields of the info JSON, and are
     * read later by the confirm button when it builds the order.
     */
    String musterId, price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_buy);
        // initView must run first because lookTaBi and initData both write into view fields that
        // only initView assigns.
        initView();
        lookTaBi();
        initData();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        buy_balance_tb = findViewById(R.id.buy_balance_tb);
        cp_user_head = findViewById(R.id.cp_user_head);
        cp_user_name = findViewById(R.id.cp_user_name);
        goods_cover = findViewById(R.id.goods_cover);
        goods_name = findViewById(R.id.goods_name);
        goods_type = findViewById(R.id.goods_type);
        goods_price = findViewById(R.id.goods_price);
        pay_goods_price = findViewById(R.id.pay_goods_price);
        findViewById(R.id.confirm_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order body repeats the same price string in orderAmount, payAmount and
                // totalAmount, and adds a one-entry orderItems array that pairs musterId with that
                // price. For example, a price of "20" gives all three amounts as "20" and one item
                // {itemId: musterId, itemPrice: "20"}.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("orderAmount", "" + price);
                    jsonObject.put("payAmount", "" + price);
                    jsonObject.put("payType", "3");
                    jsonObject.put("totalAmount", "" + price);
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("itemId", musterId);
                    jsonObject1.put("itemPrice", price);
                    jsonArray.put(jsonObject1);
                    jsonObject.put("orderItems", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog receives the price to show and the finished order object; submitting
                // the order is left to the dialog.
                ConfirmBuyDialog confirmBuyDialog = new ConfirmBuyDialog(ConfirmBuyActivity.this);
                confirmBuyDialog.setNeed_count(price);
                confirmBuyDialog.setOrder(jsonObject);
                confirmBuyDialog.show();
            }
        });
    }

    private void initData() {
        // 获取Intent对象
        Intent intent = getIntent();
        // 取出数据，使用与传递时key相同
        String info = intent.getStringExtra("info");
        MyLog.i("dddd", "info : " + info);
        // When the extra is missing or empty, no view is filled and musterId and price stay null.
        if (!TextUtils.isEmpty(info)) {
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(info);
            // The nested "user" object supplies headUrl and nickname for the avatar and name
            // views.
            com.alibaba.fastjson.JSONObject userobj = object.getJSONObject("user");
            String headUrl = userobj.getString("headUrl");
            String nickname = userobj.getString("nickname");
            Glide.with(this).load(headUrl).into(cp_user_head);
            cp_user_name.setText(nickname);
            musterId = object.getString("id");
            String url = object.getString("url");
            Glide.with(this).load(url).into(goods_cover);
            String title = object.getString("title");
            goods_name.setText(title);
            price = object.getString("price");
            // The price string is shown unchanged, with the coin suffix appended, in both the item
            // row and the pay row.
            goods_price.setText("" + price + "塔币");
            pay_goods_price.setText("" + price + "塔币");
            String type = object.getString("type");
            // Type codes "1" to "4" each select a fixed label, and any other value leaves
            // goods_type as the layout set it.
            if (type.equals("1")) {
                goods_type.setText("服务类型：随便秀");
            } else if (type.equals("2")) {
                goods_type.setText("服务类型：小课");
            } else if (type.equals("3")) {
                goods_type.setText("服务类型：我能");
            } else if (type.equals("4")) {
                goods_type.setText("服务类型：我要");
            }
        }
    }

    /**
     * Fetches /coin and shows the response body as raw text, unparsed, followed by the coin
     * suffix.
     */
    private void lookTaBi() {
        TowerHttpUtils.Get("/coin")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String message) {
                        MyLog.i("dddd", "coin : " + message);
                        buy_balance_tb.setText("" + message + "塔币");
                    }
                });
    }
}
