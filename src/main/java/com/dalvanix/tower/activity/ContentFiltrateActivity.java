/*
 * Sets up a filtered content list screen. onCreate reads the current user's id from SPUtils under
 * "me_id" and four filter values from the launching Intent. It then puts a two-column staggered
 * RecyclerView inside a SmartRefreshLayout. Pull-to-refresh and load-more both call initData and
 * close their indicators after a fixed delay.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.tools.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class ContentFiltrateActivity extends BaseActivity {

    private RecyclerView ct_fe_recycler;
    private SmartRefreshLayout ct_fe_refresh;
    /**
     * These start as empty strings, but getStringExtra returns null for an absent extra, and
     * onCreate overwrites the four filter fields with that result.
     */
    private String towerId = "";
    private String classify = "";
    private String scenes = "";
    private String type = "";
    private String address = "";
    private String lastId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_filtrate);
        towerId = SPUtils.getInstance().getString("me_id", "");
        Intent intent = getIntent();
        // The classify filter is read from the extra key "cyd", not "classify".
        classify = intent.getStringExtra("cyd");
        scenes = intent.getStringExtra("scenes");
        type = intent.getStringExtra("type");
        address = intent.getStringExtra("address");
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
        ct_fe_refresh = findViewById(R.id.ct_fe_refresh);
        ct_fe_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                initData();
                // finishRefresh(1000) hides the header after 1000 ms whether or not any data has
                // arrived.
                refreshLayout.finishRefresh(1000);
            }
        });
        ct_fe_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                initData();
                // Load-more closes its footer the same way, after a fixed 1000 ms.
                refreshLayout.finishLoadMore(1000);
            }
        });
        ct_fe_recycler = findViewById(R.id.ct_fe_recycler);
        // Two vertical columns; the staggered layout lets items of different heights pack without
        // aligning into rows.
        ct_fe_recycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
    }

    private void initData() {

    }
}
