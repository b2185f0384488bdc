/*
 * Lists liked musters from /praise/muster in a two-column grid, paged 10 at a time, using the
 * recycler and refresh views set up by BaseZanFragment. super.onCreateView must run first, because
 * it assigns those views before initView uses them. The refresh and load-more listeners change
 * page and call initData, whose callback appends parsed items to the list behind the adapter.
 * Tapping an item opens CompilationsInfoActivity for that muster.
 */
package com.dalvanix.tower.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvanix.tower.R;
import com.dalvanix.tower.activity.CompilationsInfoActivity;
import com.dalvanix.tower.adapter.DZanCpAdapter;
import com.dalvanix.tower.bean.DianZanCpBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class DZanCpFragment extends BaseZanFragment {
    /**
     * Shared with DZanCpAdapter, so it is only cleared or appended to, never reassigned.
     */
    private ArrayList<DianZanCpBean> dianZanCpBeans = new ArrayList<>();
    private DZanCpAdapter adapter;
    /**
     * One-based page number. Refresh resets it to 1 and load-more increases it.
     */
    private int page = 1;
    private boolean hasNextPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and fills d_zan_recycler and zan_refresh, which initView depends on.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        // The adapter must exist before initData runs, because a page 1 load calls
        // notifyDataSetChanged on it.
        adapter = new DZanCpAdapter(R.layout.item_d_zan, dianZanCpBeans);

        d_zan_recycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        d_zan_recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DianZanCpBean dianZanCpBean = dianZanCpBeans.get(position);

                Intent intent = new Intent(getActivity(), CompilationsInfoActivity.class);
                // The bean's ID is passed as the muster ID for the details screen.
                intent.putExtra("musterId", dianZanCpBean.getId());
                getActivity().startActivity(intent);
            }
        });


        zan_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Going back to page 1 makes initData clear the list before loading.
                page = 1;
                initData();
            }
        });

        zan_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // When the server reported no further page, the indicator is closed without a
                // request.
                if (!hasNextPage) {
                    zan_refresh.finishLoadMore();
                    return;
                }

                page++;
                initData();
                // This is called as soon as the request is queued, and the response callback
                // closes the indicator again when it arrives.
                refreshLayout.finishLoadMore();
            }
        });
    }

    private void initData() {
        // Only a first-page load empties the list, so later pages extend it.
        if (page == 1) {
            dianZanCpBeans.clear();
            adapter.notifyDataSetChanged();
        }

        TowerHttpUtils.Get("/praise/muster")
                .addParams("pageNum", "" + page)
                .addParams("pageSize", "10")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String body) {
                        JSONObject jsonObject = JSON.parseObject(body);
                        // Stored for the next load-more decision.
                        hasNextPage = jsonObject.getBoolean("hasNextPage");

                        JSONArray musters = jsonObject.getJSONArray("musters");
                        for (int i = 0; i < musters.size(); i++) {
                            JSONObject jo = musters.getJSONObject(i);
                            // Each muster object is serialised again and bound onto DianZanCpBean
                            // by field name.
                            DianZanCpBean dianZanCpBean = JSON.parseObject(jo.toJSONString(), DianZanCpBean.class);
                            dianZanCpBeans.add(dianZanCpBean);
                        }

                        adapter.notifyDataSetChanged();

                        // Both indicators are closed, because this callback serves both a refresh
                        // and a load-more.
                        zan_refresh.finishLoadMore();
                        zan_refresh.finishRefresh();
                    }
                });
    }
}
