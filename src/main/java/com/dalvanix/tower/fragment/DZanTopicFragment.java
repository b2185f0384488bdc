/*
 * Shows a paged list of topics from /praise/topic in the inherited d_zan_recycler and zan_refresh,
 * and opens the topic's video screen when a row is tapped. The page counter, the hasNextPage flag
 * and the bean list are shared by the listeners and the request callback. Pull-to-refresh resets
 * page to 1 and reloads, and load-more moves to the next page only while the last response
 * reported one. Each response appends its topics and ends both the refresh and load-more
 * animations.
 */
package com.dalvanix.tower.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvanix.tower.R;
import com.dalvanix.tower.activity.TopicVideoActivity;
import com.dalvanix.tower.adapter.DZanTopicAdapter;
import com.dalvanix.tower.bean.DianZanTopicBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class DZanTopicFragment extends BaseZanFragment {
    private DZanTopicAdapter adapter;
    /**
     * Backing list handed to the adapter. Rows are appended in place, so the adapter and the click
     * handler index the same data.
     */
    private ArrayList<DianZanTopicBean> dianZanTopicBeans = new ArrayList<>();
    /**
     * 1-based page number sent as pageNum. Refresh sets it back to 1.
     */
    private int page = 1;
    /**
     * Set from each response. It stays false until the first response arrives, so load-more does
     * nothing before then.
     */
    private boolean hasNextPage;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // initView must run first, because initData uses the adapter that initView creates.
        initView(view);
        initData();
        return view;
    }
    private void initView(View view) {
        d_zan_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DZanTopicAdapter(R.layout.item_topic_attention,dianZanTopicBeans);
        d_zan_recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the shared list directly, so it matches only while the
                // adapter shows that same list.
                DianZanTopicBean bean = dianZanTopicBeans.get(position);
                Intent intent = new Intent(getActivity(),TopicVideoActivity.class);
                intent.putExtra("topicId",bean.getId());
                intent.putExtra("topic_name",bean.getName());
                getActivity().startActivity(intent);
            }
        });
        zan_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                initData();
            }
        });
        zan_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // No request will follow, so the load-more animation is ended here instead of in
                // the callback.
                if(!hasNextPage){
                    refreshLayout.finishLoadMore();
                    return;
                }
                page = page+1;
                initData();
            }
        });
    }
    private void initData(){
        // Page 1 means a fresh load: old rows are dropped and the view is cleared before the
        // request, so a refresh never mixes stale and new rows. Later pages keep the list and
        // append to it.
        if(page == 1){
            dianZanTopicBeans.clear();
            adapter.notifyDataSetChanged();
        }
        // Asks for ten topics per page. For example, page 3 sends pageNum=3 and pageSize=10.
        TowerHttpUtils.Get("/praise/topic").addParams("pageNum",""+page).addParams("pageSize","10").build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                JSONObject object = JSON.parseObject(response);
                hasNextPage = object.getBoolean("hasNextPage");
                JSONArray jsonArray = object.getJSONArray("topics");
                for (int i= 0;i<jsonArray.size();i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    DianZanTopicBean bean = JSON.parseObject(jsonObject.toJSONString(),DianZanTopicBean.class);
                    dianZanTopicBeans.add(bean);
                }
                adapter.notifyDataSetChanged();
                // Both animations are ended because the same callback serves refresh and
                // load-more, whichever gesture started it.
                zan_refresh.finishLoadMore();
                zan_refresh.finishRefresh();
            }
        });
    }
}
