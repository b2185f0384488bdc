/*
 * Shows a paged feed of recommended content from /show/content/page with pull-to-refresh and
 * load-more, and keeps the first page in ObjectBox so the list can show before the network
 * answers. initData fills data from the cached entries tagged with this class's simple name and
 * then calls updata. When the server returns any items, updata replaces both the cache and data
 * with page 1. nextData appends later pages, sending the top item's createTime as date along with
 * an incremented page counter. data is the adapter's backing list, so every change ends with
 * notifyDataSetChanged.
 */
package com.dalvanix.tower.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.XJRecAdapter;
import com.dalvanix.tower.base.BaseFragment;
import com.dalvanix.tower.bean.CacheBean;
import com.dalvanix.tower.bean.CacheBean_;
import com.dalvanix.tower.bean.XCTuijianBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.ObjectBox;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class XJRecFragment extends BaseFragment {
    /**
     * The class's simple name serves as the cache tag, so every instance of this fragment shares
     * one set of cached rows.
     */
    private String TAG = getClass().getSimpleName();
    private RecyclerView recyclerView;
    private XJRecAdapter adapter;
    private ArrayList<XCTuijianBean> data = new ArrayList<>();
    /**
     * Counter for load-more; nextData increments it before each request, and pull-to-refresh
     * resets it to 1.
     */
    private int page = 1;
    /**
     * Set from every response; nextData uses it to decide whether the footer may load again or
     * shows that there is no more data.
     */
    private boolean hasNextPage;

    private SmartRefreshLayout refreshLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xj_rec, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.xj_rec_recyclerv);
        refreshLayout = view.findViewById(R.id.xj_rec_smartrefresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting page makes the next load-more ask for page 2 after a refresh.
                page = 1;
                updata();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                nextData();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new XJRecAdapter(getActivity(), data);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            }
        });
    }


    private void initData() {
        // If data already has items, as when the view is recreated on the same instance, neither
        // the cache nor the network is read again.
        if (data.size()>0){
            return;
        }
// The case-sensitive match loads only the rows saved under this fragment's tag.
List<CacheBean> cacheBeans = ObjectBox.get().boxFor(CacheBean.class)
                .query()
                .equal(CacheBean_.cache_tag,TAG, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .find();
for (CacheBean bean:cacheBeans){
    XCTuijianBean tuijianBean = JSON.parseObject(bean.getData(),XCTuijianBean.class);
    data.add(tuijianBean);
}

        adapter.notifyDataSetChanged();
        // The cached rows stay on screen until updata's response replaces them.
        updata();
    }

    private void updata() {
        TowerHttpUtils.Get("/show/content/page")
                .addParams("date", "")
                .addParams("pageNum", "1")
                .addParams("pageSize", "20")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String t) {
                        MyLog.i("dddd", "/show/content/page : " + t);
                        JSONObject jsonObject = JSON.parseObject(t);
                        hasNextPage = jsonObject.getBoolean("hasNextPage");
                        JSONArray jsonArray = jsonObject.getJSONArray("contents");
                        Box<CacheBean> cacheBeanBox = ObjectBox.get().boxFor(CacheBean.class);
                        // The cache and data are cleared only when the response has items, so an
                        // empty first page leaves the cached feed showing.
                        if (jsonArray.size()>0){
                            List<CacheBean> list = cacheBeanBox.query()
                                    .equal(CacheBean_.cache_tag,TAG, QueryBuilder.StringOrder.CASE_SENSITIVE)
                                    .build()
                                    .find();
                            for (CacheBean bean:list){
                               cacheBeanBox.remove(bean);
                            }
                            // Clearing data here and refilling it in the loop replaces the list
                            // rather than appending to it.
                            data.clear();
                        }

                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject content = (JSONObject) jsonArray.get(i);
                            CacheBean bean = new CacheBean();
                            bean.setCache_tag(TAG);
                            // Each item's raw JSON is cached so that initData can rebuild the bean
                            // with the same JSON.parseObject call used below.
                            bean.setData(content.toJSONString());
                            cacheBeanBox.put(bean);
                            XCTuijianBean tuijianBean = JSON.parseObject(content.toJSONString(), XCTuijianBean.class);
                            data.add(tuijianBean);
                        }
                        // Ends the refresh animation whether the call came from pull-to-refresh or
                        // from initData.
                        refreshLayout.finishRefresh();
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void nextData() {
        String time="";
        if (data!=null&&data.size()>0){
            // The date anchor is the createTime of the item at the top of the list; with an empty
            // list it stays an empty string.
            time = data.get(0).getContent().getCreateTime();
        }

        // Incremented before the request, so the first load-more after a refresh sends pageNum 2.
        page++;
        TowerHttpUtils.Get("/show/content/page")
                .addParams("date", time)
                .addParams("pageNum", "" + page)
                .addParams("pageSize", "20")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String t) {
                        JSONObject jsonObject = JSON.parseObject(t);
                        hasNextPage = jsonObject.getBoolean("hasNextPage");
                        JSONArray jsonArray = jsonObject.getJSONArray("contents");
                        // Items are appended after the existing ones, and this path writes nothing
                        // to the cache, so only the first page is restored on the next start.
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject content = (JSONObject) jsonArray.get(i);
                            XCTuijianBean tuijianBean = JSON.parseObject(content.toJSONString(), XCTuijianBean.class);
                            data.add(tuijianBean);
                        }
                        // finishLoadMoreWithNoMoreData stops further load-more once the server
                        // reports that there is no next page.
                        if (hasNextPage) {
                            refreshLayout.finishLoadMore();
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
