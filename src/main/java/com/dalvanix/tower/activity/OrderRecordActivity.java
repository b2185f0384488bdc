/*
 * Lists coin records from /coin/records, using the credate of the last loaded record as a paging
 * cursor instead of page numbers. An empty cursor asks for the first batch. Refresh clears the
 * list and the cursor, load-more sets the cursor from the tail record, and every response appends
 * its "records" array. The refresh and load-more spinners are stopped right after the request is
 * sent, not when it answers.
 */
package com.dalvanix.tower.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.OrderRecordAdapter;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.OrderRecordBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class OrderRecordActivity extends BaseActivity {

    private RecyclerView order_record_recycler;
    private SmartRefreshLayout order_record_refresh;

    private ArrayList<OrderRecordBean> orderRecordBeans = new ArrayList<>();
    private OrderRecordAdapter adapter;

    /**
     * Paging cursor sent as the credate parameter; it is empty for the first batch.
     */
    private String credate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_record);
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

        order_record_refresh = findViewById(R.id.order_record_refresh);
        order_record_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The list and cursor are cleared before requesting, so the new first batch does
                // not land after old rows.
                orderRecordBeans.clear();
                adapter.notifyDataSetChanged();
                credate = "";
                initData();
                refreshLayout.finishRefresh();
            }
        });
        order_record_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // With an empty list the cursor keeps its current value, so the request repeats
                // the previous query. For example, right after a refresh that returned nothing, it
                // asks for the first batch again.
                if (orderRecordBeans.size() != 0) {
                    // Example: if the last shown record has credate X, the next request sends
                    // credate=X. Appending "" turns the value into text whatever its declared
                    // type.
                    credate = orderRecordBeans.get(orderRecordBeans.size() - 1).getCredate() + "";
                }
                initData();
                refreshLayout.finishLoadMore();
            }
        });

        order_record_recycler = findViewById(R.id.order_record_recycler);
        // The adapter wraps the same list that initData appends to.
        adapter = new OrderRecordAdapter(R.layout.itme_order_record, orderRecordBeans);
        order_record_recycler.setLayoutManager(new LinearLayoutManager(this));
        order_record_recycler.setAdapter(adapter);
    }

    private void initData() {
        TowerHttpUtils.Get("/coin/records")
                .addParams("credate", credate)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String s) {
                        MyLog.i("dddd", "/coin/records : " + s);
                        // Records are always appended, never replaced, so a fresh list needs the
                        // clear that onRefresh does first.
                        orderRecordBeans.addAll(JSON.parseArray(JSON.parseObject(s).getString("records"), OrderRecordBean.class));
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
