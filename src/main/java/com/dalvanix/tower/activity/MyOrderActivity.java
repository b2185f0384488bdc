/*
 * Lists the user's orders ten per page from /order/page inside a pull-to-refresh layout, and opens
 * an order's collection when a row is tapped. The page field drives the flow. Setting it to 1 (on
 * refresh, or on a cancel reported by the adapter) and calling initData wipes the list before
 * fetching, while load-more increments it and appends. Each response sets hasNextPage, which gates
 * further load-more requests. initView must run before initData, because initData touches the
 * adapter straight away when page is 1.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.MyOrderAdapter;
import com.dalvanix.tower.annotation.BanMoreClick;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.MyOrderBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class MyOrderActivity extends BaseActivity {

    private RecyclerView my_order_recycler;
    private SmartRefreshLayout my_order_refresh;

    /**
     * Backing list shared with the adapter and read by position in OpenMusterListener. It is
     * cleared and filled in place, so the adapter keeps holding the same list object.
     */
    ArrayList<MyOrderBean> myOrderBeans = new ArrayList<>();
    private MyOrderAdapter adapter;
    /**
     * Taken from the last response's hasNextPage. It is false until a response arrives, so a
     * load-more before the first reply only stops the spinner.
     */
    private boolean hasNextPage;
    /**
     * One-based page number sent as pageNum.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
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


        my_order_refresh = findViewById(R.id.my_order_refresh);
        my_order_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                initData();
            }
        });
        my_order_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: after page 1 reports hasNextPage true, this sends pageNum=2 and appends
                // its orders after the first ten.
                if (hasNextPage) {
                    page++;
                    initData();
                }else{
                    refreshLayout.finishLoadMore();
                }
            }
        });

        my_order_recycler = findViewById(R.id.my_order_recycler);

        adapter = new MyOrderAdapter(R.layout.item_my_order, myOrderBeans);
        my_order_recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener(new OpenMusterListener(this));
        my_order_recycler.setAdapter(adapter);
        // After a cancellation the list reloads from page 1, so it shows the server's current
        // orders.
        adapter.setOnCancelListener(new MyOrderAdapter.OnCancelListener() {
            @Override
            public void onCancel() {
                page = 1;
                initData();
            }
        });
    }

    private void initData() {
        // Page 1 means a fresh list. Clearing it now means a refresh shows no stale rows while the
        // request is running.
        if (page == 1) {
            myOrderBeans.clear();
            adapter.notifyDataSetChanged();
        }

        TowerHttpUtils.Get("/order/page")
                .addParams("pageNum", page + "")
                .addParams("pageSize", "10")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String s) {
                        MyLog.i("dddd", "/order/page : " + s);

                        JSONObject jsonObject = JSON.parseObject(s);
                        hasNextPage = jsonObject.getBoolean("hasNextPage");

                        JSONArray ordersJsonArray = jsonObject.getJSONArray("orders");
                        for (int i = 0; i < ordersJsonArray.size(); i++) {
                            MyOrderBean myOrderBean = JSON.parseObject(ordersJsonArray.getJSONObject(i).toJSONString(), MyOrderBean.class);
                            myOrderBeans.add(myOrderBean);
                        }
                        // Both finish calls run because this callback cannot tell whether a
                        // refresh or a load-more started the request.
                        adapter.notifyDataSetChanged();
                        my_order_refresh.finishRefresh();
                        my_order_refresh.finishLoadMore();
                    }
                });
    }

    /**
     * Holds the activity directly and reads its order list at the clicked position.
     */
    static class OpenMusterListener implements BaseQuickAdapter.OnItemClickListener {
        final MyOrderActivity activity;

        OpenMusterListener(MyOrderActivity activity) {
            this.activity = activity;
        }

        @Override
        @BanMoreClick
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Only the first item of the order is used to find the collection id.
            String musterId = this.activity.myOrderBeans.get(position).getOrderItems().get(0).getMuster().getId();
            // An empty id shows a toast and opens nothing.
            if (TextUtils.isEmpty(musterId)) {
                ToastUtils.showToast("该合集已下架");
                return;
            }
            Intent intent = new Intent(this.activity, CompilationsInfoActivity.class);
            intent.putExtra("musterId", musterId);
            this.activity.startActivity(intent);
        }
    }
}
