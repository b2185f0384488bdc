/*
 * Picker that lists compilations page by page from /muster/list and returns the chosen one to the
 * caller. The "type" extra, defaulting to 1, filters the list and is passed on to
 * BuildCompilationsActivity when adding. Tapping a row marks it and records its id and title.
 * Confirm writes them into the launching intent as muster_id and muster_name and finishes with
 * result code 22. onResume and pull-to-refresh reload from page 1; load-more moves to the next
 * page while hasNextPage holds.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.CompilationLabelAdapter;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.CompilationLabelBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CompilationsReleaseActivity extends BaseActivity {

    private List<CompilationLabelBean> compilationLabelBeans = new ArrayList<>();
    private RecyclerView compilations_directory;
    private CompilationLabelAdapter adapter;
    private SmartRefreshLayout cp_refresh;
    /**
     * Set from each /muster/list response; it starts false, so load-more before the first response
     * only shows the no-more toast.
     */
    private boolean hasNextPage;
    /**
     * 1-based page sent as pageNum; page 1 means the list is rebuilt from scratch.
     */
    private int page = 1;
    /**
     * Null until a row is tapped; confirm sends whatever they hold.
     */
    private String musterId, musterName;
    /**
     * The row whose check mark is visible, kept so the next tap can hide it and only one row stays
     * marked.
     */
    private View select_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compilations_release);
        initView();
    }

    /**
     * Reloads every time the screen returns to the foreground, so a compilation created in
     * BuildCompilationsActivity shows up. Page is reset to 1 first, so the list is cleared.
     */
    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        initData();
    }

    private void initView() {
        compilations_directory = findViewById(R.id.compilations_directory);
        cp_refresh = findViewById(R.id.cp_refresh);
        compilations_directory.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CompilationLabelAdapter(R.layout.itme_compilatons_directory, compilationLabelBeans);
        compilations_directory.setAdapter(adapter);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cp_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to page 1 makes initData clear the list before refetching.
                page = 1;
                initData();
                refreshLayout.finishRefresh();
            }
        });
        cp_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Uses hasNextPage from the last response: after a page reports false, further
                // pulls only show the toast.
                if (!hasNextPage) {
                    refreshLayout.finishLoadMore();
                    ToastUtils.showToast("没有更多数据");
                    return;
                }
                // Incremented before the request, so initData fetches the next page and appends
                // it.
                page++;
                initData();
                refreshLayout.finishLoadMore();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (select_view != null)
                    select_view.findViewById(R.id.cp_is_select).setVisibility(View.GONE);
                view.findViewById(R.id.cp_is_select).setVisibility(View.VISIBLE);
                select_view = view;
                // position indexes compilationLabelBeans directly, the same list the adapter
                // shows.
                CompilationLabelBean bean = compilationLabelBeans.get(position);
                musterId = bean.getId();
                musterName = bean.getLabel();
            }
        });
        findViewById(R.id.cp_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CompilationsReleaseActivity.this, BuildCompilationsActivity.class);
                // Forwards this screen's type, so the new compilation is built with the same type
                // the list is filtered by.
                intent.putExtra("type", getIntent().getIntExtra("type", 1));
                startActivity(intent);
            }
        });
        findViewById(R.id.cp_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launching intent is reused as the result, so its original extras travel back
                // along with the two new ones.
                Intent data = getIntent();
                data.putExtra("muster_id", musterId);
                data.putExtra("muster_name", musterName);
                setResult(22, data);
                finish();
            }
        });
    }

    private void initData() {
        // Only page 1 clears; later pages append. Notifying right away empties the visible list
        // before the request returns.
        if (compilationLabelBeans != null && page == 1) {
            compilationLabelBeans.clear();
            adapter.notifyDataSetChanged();
        }
        MyLog.i("dddd", "page : " + page);
        // type, pageNum and pageSize are sent as strings, 10 items per page.
        TowerHttpUtils.Get("/muster/list")
                .addParams("type", getIntent().getIntExtra("type", 1) + "")
                .addParams("pageNum", page + "")
                .addParams("pageSize", "10")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String data) {
                        MyLog.i("dddd", "/muster/list : " + data);
                        JSONObject jsonObject = JSON.parseObject(data);
                        hasNextPage = jsonObject.getBoolean("hasNextPage");
                        JSONArray jsonArray = jsonObject.getJSONArray("musters");
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            CompilationLabelBean compilationLabelBean = new CompilationLabelBean();
                            compilationLabelBean.setDetails(obj.getString("details"));
                            compilationLabelBean.setId(obj.getString("id"));
                            compilationLabelBean.setUrl(obj.getString("url"));
                            compilationLabelBean.setType(obj.getString("type"));
                            // The server's "title" becomes the bean's label, which musterName
                            // later takes.
                            compilationLabelBean.setLabel(obj.getString("title"));
                            compilationLabelBean.setPrice(obj.getString("price"));
                            compilationLabelBean.setFreeNum(obj.getString("freeNum"));
                            compilationLabelBeans.add(compilationLabelBean);
                        }
                        // One notify after all rows of the page are appended.
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
