/*
 * Shows the user's shopping cart, loaded in one GET /cart request, in a pull-to-refresh list where
 * items can be picked one by one or all at once. The picked items can be bought through a
 * ConfirmBuyDialog, or, in manage mode, deleted with DELETE /cart after a confirmation dialog. The
 * selection lives in four fields that must move together: all_price, select_size, musterIdlist and
 * selects. The row callback adjusts these fields step by step, while the select-all box, the
 * manage toggle and clearSelection rebuild or reset them. The buy and delete paths read them and
 * then drop the handled beans from the shown list without reloading.
 */
package com.dalvanix.tower.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigTitle;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.TitleParams;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.MyBuyCarAdapter;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.MyBuyCarBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.ToastUtils;
import com.dalvanix.tower.widget.ConfirmBuyDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBuyCartActivity extends BaseActivity {

    /**
     * Backed by the same list object as myBuyCarBeans, so any change to that list needs
     * notifyDataSetChanged to reach the screen.
     */
    private MyBuyCarAdapter adapter;
    /**
     * Cleared and refilled by initData; buy and delete remove entries from it directly.
     */
    private ArrayList<MyBuyCarBean> myBuyCarBeans = new ArrayList<>();
    private RecyclerView my_buy_car_recycler;
    /**
     * goods_manager switches between buy and manage mode, goods_all_price shows the selected total
     * followed by "塔币", and goods_delete is only visible in manage mode.
     */
    private TextView goods_manager, goods_all_price,goods_delete;
    /**
     * Holds the buy controls; visible in buy mode and hidden in manage mode.
     */
    private LinearLayout goods_buy_linear;
    private SmartRefreshLayout my_buy_cart_refresh;
    /**
     * false means buy mode and true means manage (delete) mode; toggled only by goods_manager.
     */
    private boolean is_manage;
    private CheckBox shops_all_select;
    /**
     * Running total and count of the selected rows. Example: selecting items priced 30 and 20
     * gives 50 and 2, and then unselecting the 20 item gives 30 and 1.
     */
    private int all_price = 0,select_size = 0;
    /**
     * Cart entry ids (bean getId, not the muster id) of the selected rows; realDelete sends these,
     * and the buy button only checks that the list is not empty.
     */
    private ArrayList<String> musterIdlist = new ArrayList<>();
    /**
     * Selected beans; the order items are built from them, and they are removed from myBuyCarBeans
     * after a buy or a delete.
     */
    private ArrayList<MyBuyCarBean> selects = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_buy_cart);
        // initView must come first, because initData calls clearSelection, which writes to
        // goods_all_price and shops_all_select, and those views are only looked up in initView.
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        my_buy_cart_refresh = findViewById(R.id.my_buy_cart_refresh);
        my_buy_cart_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-down reloads the whole cart, and initData drops the current list and
                // selection before the request is sent.
                initData();
            }
        });
        my_buy_cart_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The cart arrives in a single request, so a load-more gesture is ended at once
                // and nothing is fetched.
                refreshLayout.finishLoadMore();
            }
        });
        goods_delete = findViewById(R.id.goods_delete);
        goods_buy_linear = findViewById(R.id.goods_buy_linear);

        adapter = new MyBuyCarAdapter(R.layout.item_my_buy_car, myBuyCarBeans);
        my_buy_car_recycler = findViewById(R.id.my_collect_recycler);
        my_buy_car_recycler.setLayoutManager(new LinearLayoutManager(this));
        my_buy_car_recycler.setAdapter(adapter);

        shops_all_select = findViewById(R.id.shops_all_select);
        shops_all_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The totals are rebuilt from zero on each click, so checking the box twice does
                // not count any item twice.
                all_price = 0;
                musterIdlist.clear();
                selects.clear();
                for (MyBuyCarBean myBuyCarBean : myBuyCarBeans) {
                    // Every row's flag follows the box, whether it was checked or unchecked.
                    myBuyCarBean.setSelect(shops_all_select.isChecked());

                    if (shops_all_select.isChecked()){
                        // Each row's price string is turned into an int and added to the total.
                        // Example: rows priced "10", "25" and "5" give all_price 40 and
                        // select_size 3.
                        int price = MyUtils.stringToIngter(myBuyCarBean.getMuster().getPrice());
                        all_price = all_price + price;
                        musterIdlist.add(myBuyCarBean.getId());
                        selects.add(myBuyCarBean);
                    }
                }
                if (shops_all_select.isChecked()){
                    select_size = myBuyCarBeans.size();
                }else {
                    select_size = 0;
                    musterIdlist.clear();
                    selects.clear();
                }
                goods_all_price.setText(all_price + "塔币");

                // Redraws the rows so their check boxes show the new flags.
                adapter.notifyDataSetChanged();
            }
        });

        goods_manager = findViewById(R.id.goods_manager);

        goods_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to the other mode: buy mode shows the buy bar and the "管理" label, and
                // manage mode shows the delete button and the "完成" label.
                if (is_manage){
                    goods_manager.setText("管理");
                    goods_buy_linear.setVisibility(View.VISIBLE);
                    goods_delete.setVisibility(View.GONE);
                    is_manage = false;
                }else{
                    goods_manager.setText("完成");
                    goods_buy_linear.setVisibility(View.GONE);
                    goods_delete.setVisibility(View.VISIBLE);
                    is_manage = true;
                }
                // Changing mode always clears the whole selection, including each row's flag, so
                // items picked for buying are not carried over into a delete, or the other way
                // round.
                all_price = 0;
                select_size = 0;
                musterIdlist.clear();
                selects.clear();
                for (MyBuyCarBean myBuyCarBean : myBuyCarBeans) {
                    myBuyCarBean.setSelect(false);
                }
                goods_all_price.setText(all_price + "塔币");
                adapter.notifyDataSetChanged();
                // setChecked does not fire the box's OnClickListener, so this does not run the
                // select-all loop again.
                shops_all_select.setChecked(false);
            }
        });
        goods_all_price = findViewById(R.id.goods_all_price);

        findViewById(R.id.confirm_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (musterIdlist.size() == 0){
                    ToastUtils.showToast("请选择商品");
                }else {
                    // Builds the order: an orderItems array of {itemId: muster id, itemPrice:
                    // muster price string}, with orderAmount, payAmount and totalAmount all set to
                    // all_price as a string. Example: two items priced 30 and 20 give two entries
                    // and "50" for each amount.
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonArray = new JSONArray();

                    try {
                        for (MyBuyCarBean selecy:selects){
                            JSONObject js = new JSONObject();
                            js.put("itemId", selecy.getMuster().getId());
                            js.put("itemPrice", selecy.getMuster().getPrice());
                            jsonArray.put(js);

                        }
                        jsonObject.put("orderItems", jsonArray);
                        jsonObject.put("orderAmount", all_price+"");
                        jsonObject.put("payAmount", all_price+"");
                        jsonObject.put("payType", "3");
                        jsonObject.put("totalAmount", all_price+"");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ConfirmBuyDialog confirmBuyDialog = new ConfirmBuyDialog(MyBuyCartActivity.this);
                    confirmBuyDialog.setNeed_count(all_price+"");
                    confirmBuyDialog.setOrder(jsonObject);
                    confirmBuyDialog.show();
                    // On a finished purchase, the bought beans are removed from the shown list
                    // instead of reloading /cart, and the selection state goes back to zero.
                    confirmBuyDialog.setBuyOkListener(new ConfirmBuyDialog.BuyOkListener() {
                        @Override
                        public void onBuyOk() {
                            myBuyCarBeans.removeAll(selects);
                            clearSelection();
                            adapter.notifyDataSetChanged();
                        }
                    });
                }

            }
        });

        goods_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the count is checked here; the ids sent come from musterIdlist.
                if (select_size <= 0){
                    ToastUtils.showToast("请选择要删除的商品");
                }else {
                   // Nothing is deleted until the user confirms in the dialog.
                   showDeleteDialog();
                }
            }
        });

        // Called for one row's toggle; the fields are updated step by step rather than recomputed
        // from the list.
        adapter.setOnSelectListener(new MyBuyCarAdapter.OnSelectListener() {
            @Override
            public void onSelect(boolean isSelect,MyBuyCarBean selectBean) {
                MyLog.i("dddd", "isSelect : " + isSelect);
                int price = MyUtils.stringToIngter(selectBean.getMuster().getPrice());
                if (isSelect) {
                    all_price = all_price + price;
                    select_size++;
                    musterIdlist.add(selectBean.getId());
                    selects.add(selectBean);
                } else {
                    // Unselecting any row means not everything is selected any more, so the
                    // select-all box is cleared. List.remove(Object) drops the first equal id and
                    // the first equal bean.
                    all_price = all_price -price;
                    select_size--;
                    shops_all_select.setChecked(false);
                    musterIdlist.remove(selectBean.getId());
                    selects.remove(selectBean);
                }
                // Once the count reaches the list size, for example the third of three rows, the
                // box is checked. setChecked does not trigger its click listener, so the rows are
                // not touched.
                if (select_size == myBuyCarBeans.size()){
                    shops_all_select.setChecked(true);
                }
                goods_all_price.setText(all_price + "塔币");
            }
        });


    }

    /** Nothing selected: the ids, the beans, the total and the select-all box start over. */
    private void clearSelection() {
        musterIdlist.clear();
        selects.clear();
        all_price = 0;
        select_size = 0;
        goods_all_price.setText(all_price + "塔币");
        // Row select flags are left alone here; callers either empty the list or remove the
        // selected rows themselves.
        shops_all_select.setChecked(false);
    }

    private void initData() {
        // The list is emptied and the selection reset before the request, so the response fills a
        // fresh list.
        myBuyCarBeans.clear();
        clearSelection();
        TowerHttpUtils.Get("/cart").build().execute(new TowerStringCallback() {
            @Override
            public void parse(String result) {
                MyLog.i("dddd", "/cart : " + result);
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
                // Reads the "carts" array; each element is serialized back to text and parsed into
                // a MyBuyCarBean with fastjson.
                com.alibaba.fastjson.JSONArray jsonArray = jsonObject.getJSONArray("carts");
                for (int i = 0; i < jsonArray.size(); i++) {
                    com.alibaba.fastjson.JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    MyBuyCarBean myBuyCarBean = JSON.parseObject(jsonObject1.toJSONString(), MyBuyCarBean.class);
                    myBuyCarBeans.add(myBuyCarBean);
                }
                adapter.notifyDataSetChanged();
                // Ends the pull-to-refresh animation once the rows are shown.
                my_buy_cart_refresh.finishRefresh();
            }
        });
    }

    private void realDelete(){
        // Joins the selected ids with a comma after each one. Example: ids "a" and "b" become
        // "a,b,", which is sent as the single form field "ids[]".
        StringBuilder selcet_ids = new StringBuilder();
        for(String id:musterIdlist){
            selcet_ids.append(id);
            selcet_ids.append(",");
        }
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM).
                addFormDataPart("ids[]",selcet_ids.toString()).build();
        TowerHttpUtils.Delete("/cart").requestBody(requestBody).build().execute(new TowerStringCallback() {
            @Override
            public void parse(String result) {
                MyLog.i("dddd", "/cart : " + result);
                // When parse runs, the selected beans are removed from the shown list locally
                // instead of reloading the cart, and the selection is reset.
                for (MyBuyCarBean myBuyCarBean : selects) {
                    myBuyCarBeans.remove(myBuyCarBean);
                }
                clearSelection();
                adapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * The cancel button has no listener and only closes the dialog; the confirm button calls
     * realDelete.
     */
    private void showDeleteDialog(){
        new CircleDialog.Builder()
                .setMaxHeight(0.8f)
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .setTitle("温馨提示")
                .configTitle(new ConfigTitle() {
                    @Override
                    public void onConfig(TitleParams params) {
                        // Sets the title text size to 16.
                        params.textSize = 16;
                    }
                })
                .setText("确定删除选中商品？")
                .setNegative("取消", null)
                .setPositive("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       realDelete();
                    }
                })
                .configPositive(new ConfigButton() {
                    @Override
                    public void onConfig(ButtonParams params) {
                        //按钮的文本颜色
                        params.textColor = getResources().getColor(R.color.theme_color);
                    }
                })
                .show(getSupportFragmentManager());
    }
}
