/*
 * Shows a paged list of evaluations for one item. The item id comes from the launching intent, and
 * each request asks /evaluate/page for ten entries. Parsed entries are appended to a list that the
 * RecyclerView adapter shares. Pull-to-refresh resets page to 1, so the next request clears the
 * list first. The response callback then refreshes the adapter and closes both the refresh and
 * load-more indicators.
 */
package com.dalvanix.tower.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.EvaluateListAdapter;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.EvaluateListBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * 评价列表
 */
public class EvaluateListActivity extends BaseActivity {

    /**
     * Backing list handed to the adapter in initView; it is changed in place, so the adapter keeps
     * seeing the same instance and only needs notifyDataSetChanged.
     */
    private ArrayList<EvaluateListBean> evaluateListBeans = new ArrayList<>();
    private EvaluateListAdapter adapter;
    private String contentId;
    /**
     * Sent as pageNum; only the refresh listener assigns it, so until the first refresh it holds
     * the int default 0 and the clearing branch in initData does not run.
     */
    private int page;
    private RecyclerView evaluate_recycler;
    private SmartRefreshLayout evaluate_refresh;
    /**
     * Copied from the hasNextPage field of the most recent response.
     */
    private boolean hasNextPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_list);
        // The "sub_id" extra is sent as the id query parameter; it is null when the extra is
        // absent.
        contentId = getIntent().getStringExtra("sub_id");
        // initView must run before initData, because initData uses the adapter that initView
        // creates.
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
        evaluate_recycler = findViewById(R.id.evaluate_recycler);
        evaluate_refresh = findViewById(R.id.evaluate_refresh);
        evaluate_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Setting page to 1 makes initData clear the old entries before the request, so a
                // refresh replaces the list instead of appending to it.
                page = 1;
                initData();
            }
        });
        evaluate_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }
        });
        evaluate_recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EvaluateListAdapter(R.layout.itme_evaluate_list, evaluateListBeans);
        evaluate_recycler.setAdapter(adapter);
    }

    private void initData() {
        // The list is cleared before the request is sent, so it stays empty until the response
        // arrives.
        if (page == 1) {
            evaluateListBeans.clear();
            adapter.notifyDataSetChanged();
        }
        TowerHttpUtils.Get("/evaluate/page")
                .addParams("id", contentId)
                .addParams("pageNum", "" + page)
                .addParams("pageSize", "10")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String result) {
                        MyLog.i("dddd", "/evaluate/page : " + result);
                        JSONObject jsonObject = JSON.parseObject(result);
                        // The response must carry hasNextPage, because the Boolean is unboxed into
                        // the primitive field.
                        hasNextPage = jsonObject.getBoolean("hasNextPage");
                        JSONArray evaluates = jsonObject.getJSONArray("evaluates");
                        for (int i = 0; i < evaluates.size(); i++) {
                            // Each element is re-serialized and parsed into an EvaluateListBean,
                            // then appended in server order after any entries already present.
                            EvaluateListBean evaluateListBean = JSON.parseObject(evaluates.getJSONObject(i).toJSONString(), EvaluateListBean.class);
                            evaluateListBeans.add(evaluateListBean);
                        }
                        adapter.notifyDataSetChanged();
                        // Both finish calls run whichever gesture started the request, closing
                        // whichever indicator is showing.
                        evaluate_refresh.finishRefresh();
                        evaluate_refresh.finishLoadMore();
                    }
                });

    }
}
