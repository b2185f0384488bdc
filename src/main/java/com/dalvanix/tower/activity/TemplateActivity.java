/*
 * Lets the user pick one template from a list and returns it to the caller. Every onResume clears
 * the list and fetches page 1, up to 10 templates, from /template/page for the type in the intent
 * extra, defaulting to 1. A row click shows that row's template_bg highlight, hides the previous
 * one and keeps the bean in now_bean. The confirm button puts now_bean into the launching intent
 * under template_data and finishes with result 36.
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
import com.dalvanix.tower.adapter.TempletAdapter;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.TemplateBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

public class TemplateActivity extends BaseActivity {

    private ArrayList<TemplateBean> templeteBeans = new ArrayList<>();
    private TempletAdapter adapter;
    /**
     * The highlight view of the current choice, kept so the next click can hide it.
     */
    private View now_select;
    /**
     * Null until a row is tapped; confirm sends whatever it holds, null included.
     */
    private TemplateBean now_bean;
    private RecyclerView template_Recycler;
    private SmartRefreshLayout template_refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templet);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list each time the screen returns to
        // the front. now_bean keeps its earlier choice across these reloads.
        initData();
    }

    private void initView() {
        template_refresh = findViewById(R.id.template_refresh);
        template_Recycler = findViewById(R.id.template_Recycler);
        template_Recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TempletAdapter(R.layout.item_templet, templeteBeans);
        template_Recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (now_select != null) {
                    now_select.setVisibility(View.GONE);
                }
                now_select = view.findViewById(R.id.template_bg);
                now_select.setVisibility(View.VISIBLE);
                // position indexes templeteBeans directly, because the adapter was built on that
                // same list.
                now_bean = templeteBeans.get(position);
            }
        });
        findViewById(R.id.release_setting_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result reuses the intent that started this activity, so its original extras,
                // such as type, travel back alongside template_data.
                Intent intent = getIntent();
                intent.putExtra("template_data", now_bean);
                setResult(36, intent);
                finish();
            }
        });
    }

    private void initData() {
        // The list is emptied at once and the adapter told, before the response arrives.
        templeteBeans.clear();
        adapter.notifyDataSetChanged();
        TowerHttpUtils.Get("/template/page")
                .addParams("type", getIntent().getIntExtra("type", 1) + "")
                .addParams("pageNum", "1")
                .addParams("pageSize", "10")
                .build().execute(new TowerStringCallback() {
            @Override
            public void parse(String data) {
                MyLog.i("dddd", "/template/page : " + data);
                JSONObject secondJson = JSON.parseObject(data);
                secondJson.getBoolean("hasNextPage").booleanValue();
                JSONArray templates = secondJson.getJSONArray("templates");
                // Each entry is re-serialised and parsed by fastjson into a TemplateBean, then
                // appended. A single notifyDataSetChanged after the loop redraws the whole list.
                for (int i = 0; i < templates.size(); i++) {

                    TemplateBean templeteBean = JSON.parseObject(templates.getJSONObject(i).toJSONString(), TemplateBean.class);
                    templeteBeans.add(templeteBean);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
