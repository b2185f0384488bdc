/*
 * Shows paged user search results for a keyword in a vertical list, and opens a profile screen for
 * the tapped user. init wires the list, refresh, load-more and click handling, then requests the
 * first page. initData is the one loader and shares the keyWord, page and hasNextPage fields with
 * those handlers. A tap fetches the user's details by id and passes the raw response on.
 */
package com.dalvanix.tower.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvanix.tower.R;
import com.dalvanix.tower.activity.UserInfoActivity;
import com.dalvanix.tower.adapter.SearchExpertAdpater;
import com.dalvanix.tower.base.BaseFragment;
import com.dalvanix.tower.bean.SearchExpertBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class SearchExperFragment extends BaseFragment {


    private RecyclerView search_expert_recycler;
    private List<SearchExpertBean> searchExpertBeans = new ArrayList<>();
    private SearchExpertAdpater adpater;
    private SmartRefreshLayout expert_refresh;
    private String keyWord = "";
    private int page = 1;
    private boolean hasNextPage;
    public SearchExperFragment() {
    }

    /**
     * Only records the keyword; no request is made until init or initData runs.
     */
    public void setKeyWord(String keyWord){
        this.keyWord = keyWord;
    }

    @Override
    protected int setLayoutID() {
        return R.layout.fragment_search_exper;
    }

    @Override
    protected void init(View v) {
        super.init(v);
        search_expert_recycler = v.findViewById(R.id.search_expert_recycler);
        adpater = new SearchExpertAdpater(R.layout.itme_search_expert, searchExpertBeans,getActivity());
        search_expert_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        search_expert_recycler.setAdapter(adpater);
        expert_refresh = v.findViewById(R.id.expert_refresh);
        expert_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Going back to page 1 makes initData clear the list and reload from the first
                // page.
                page = 1;
                initData(keyWord);
            }
        });
        expert_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the next page only when the last response set hasNextPage; otherwise it
                // just stops the spinner.
                if (!hasNextPage){
                    refreshLayout.finishLoadMore();
                    return;
                }
                page++;
                initData(keyWord);
            }
        });

        adpater.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position indexes searchExpertBeans, the same list the adapter displays.
                SearchExpertBean searchExpertBean = searchExpertBeans.get(position);
                getUserinfo(searchExpertBean.getId());
            }
        });

        initData(keyWord);
    }

    /**
     * A keyword that differs from the stored one forces page 1, so results for a new search never
     * append to the old ones. Page 1 clears the list first. Before init creates the adapter, only
     * the keyword is stored and no request is sent.
     */
    public void initData(String keyWord){

        if (!this.keyWord.equals(keyWord)){
            page = 1;
        }
        this.keyWord = keyWord;
        if(page == 1){
            searchExpertBeans.clear();
            if (adpater != null) {
                adpater.notifyDataSetChanged();
            }
        }
        if (adpater == null){
            return;
        }

        TowerHttpUtils.Get("/show/searchUser/page")
                .addParams("name",keyWord)
                .addParams("date","")
                .addParams("pageNum",""+page)
                .addParams("pageSize","10")
                .build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                MyLog.i("dddd","/show/searchUser/page : "+response);
                // A response for a keyword that is no longer current is ignored.
                if (!keyWord.equals(SearchExperFragment.this.keyWord)) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(response);
                hasNextPage = jsonObject.getBoolean("hasNextPage");
                // Users come from the users array. Each one is serialised again, bound to
                // SearchExpertBean and appended, so later pages add to the list below earlier
                // ones.
                JSONArray jsonArray = jsonObject.getJSONArray("users");
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    SearchExpertBean searchExpertBean = JSON.parseObject(jsonObject1.toJSONString(),SearchExpertBean.class);
                    searchExpertBeans.add(searchExpertBean);
                }
                adpater.notifyDataSetChanged();
                expert_refresh.finishRefresh();
                expert_refresh.finishLoadMore();
            }
        });
    }


    /**
     * Looks up the user by id and passes the raw response to UserInfoActivity as user_info,
     * without parsing it here.
     */
    private void getUserinfo(String id){
        TowerHttpUtils.Get("/center/otherUser")
                .addParams("id", id)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        MyLog.i("dddd","/center/otherUser : "+response);
                        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                        intent.putExtra("user_info",response);
                        startActivity(intent);
                    }
                });
    }
}
