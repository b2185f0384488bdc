/*
 * Shows the coin balance and a paged list of coin records, and opens TiXianActivity to withdraw.
 * initData sends two GET requests: /coin fills the balance text and the coin field, and
 * /coin/records, sent with the credate cursor, appends the parsed records to the list behind the
 * adapter. Pull-to-refresh clears the list and the cursor before calling initData, and load-more
 * sets the cursor from the last loaded record. Both actions therefore also re-read the balance.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.EarningsDetailAdapter;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.EarningsDetailBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class EarningsDetailActivity extends BaseActivity {

    private SmartRefreshLayout earning_detail_refresh;
    private RecyclerView earning_detail_recycler;
    private EarningsDetailAdapter adapter;
    private ArrayList<EarningsDetailBean> earningsDetailBeans = new ArrayList<>();
    /**
     * Cursor sent as the credate parameter: "" on the first load and after a refresh, otherwise
     * the last loaded record's credate.
     */
    private String credate = "";
    private TextView earnings_money_count;
    /**
     * Parsed balance; it stays 0 until the /coin response arrives, so the withdraw button only
     * shows the toast until then.
     */
    private int coin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earnings_detail);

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
        findViewById(R.id.earning_withdraw_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coin == 0) {
                    ToastUtils.showToast("当前您没有可提的收益");
                    return;
                }
                Intent intent = new Intent(EarningsDetailActivity.this, TiXianActivity.class);
                intent.putExtra("coin", coin);
                startActivity(intent);
            }
        });
        earnings_money_count = findViewById(R.id.earnings_money_count);

        earning_detail_refresh = findViewById(R.id.earning_detail_refresh);
        earning_detail_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing and notifying before the reload drops the old rows at once, and
                // resetting credate makes the next request match the first load.
                earningsDetailBeans.clear();
                adapter.notifyDataSetChanged();
                credate = "";
                initData();
                refreshLayout.finishRefresh();
            }
        });
        earning_detail_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With an empty list the cursor keeps its current value; otherwise the last
                // record's credate is turned into a string with + "", whatever its type.
                if (earningsDetailBeans.size() != 0) {
                    credate = earningsDetailBeans.get(earningsDetailBeans.size() - 1).getCredate() + "";
                }
                initData();
                refreshLayout.finishLoadMore();
            }
        });

        earning_detail_recycler = findViewById(R.id.earning_detail_recycler);
        earning_detail_recycler.setLayoutManager(new LinearLayoutManager(EarningsDetailActivity.this));
        adapter = new EarningsDetailAdapter(R.layout.item_earning_detail, earningsDetailBeans);
        earning_detail_recycler.setAdapter(adapter);
    }

    private void initData() {
        TowerHttpUtils.Get("/coin")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String s) {
                        MyLog.i("dddd", "/coin : " + s);
                        // coin gets the parsed value used to gate withdrawal, while the label
                        // shows the response text unchanged.
                        coin = MyUtils.stringToIngter(s);
                        earnings_money_count.setText(s);
                    }
                });
        TowerHttpUtils.Get("/coin/records")
                .addParams("credate", credate)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String s) {
                        MyLog.i("dddd", "/coin/records : " + s);
                        // The body must be a JSON object whose "records" field is an array of
                        // EarningsDetailBean. New records are appended, so earlier pages stay and
                        // pages appear in the order their responses arrive.
                        earningsDetailBeans.addAll(JSON.parseArray(JSON.parseObject(s).getString("records"), EarningsDetailBean.class));
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
