/*
 * Shows paged topic search results for a keyword in a pull-to-refresh list, and opens
 * TopicVideoActivity when a topic is tapped. init wires the list and the listeners and then loads
 * the first page. Refresh resets page to 1 and load-more advances it while hasNextPage is true;
 * both call initData, which requests /show/searchTopic/page 20 items at a time. page, keyWord,
 * hasNextPage and searchTopicBeans are shared by the listeners and the network callback, which
 * appends the parsed topics and closes both refresh indicators.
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
import com.dalvanix.tower.activity.TopicVideoActivity;
import com.dalvanix.tower.adapter.SearchTopicAdapter;
import com.dalvanix.tower.base.BaseFragment;
import com.dalvanix.tower.bean.SearchTopicBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索话题
 */
public class SearchTopicFragment extends BaseFragment {


    private SmartRefreshLayout topic_refresh;
    private RecyclerView search_topic_recycler;
    private SearchTopicAdapter adapter;
    private List<SearchTopicBean> searchTopicBeans = new ArrayList<>();
    /**
     * The empty default keeps keyWord.equals in initData from hitting null, unless setKeyWord is
     * given null.
     */
    private String keyWord = "";
    private boolean hasNextPage;
    private int page = 1;

    @Override
    protected int setLayoutID() {
        return R.layout.fragment_search_topic;
    }

    /**
     * Only stores the keyword; nothing loads until init or initData runs.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    protected void init(View layoutView) {
        super.init(layoutView);
        search_topic_recycler = layoutView.findViewById(R.id.search_topic_recycler);
        adapter = new SearchTopicAdapter(R.layout.itme_search_topic, searchTopicBeans,getActivity());
        search_topic_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        search_topic_recycler.setAdapter(adapter);

        topic_refresh = layoutView.findViewById(R.id.topic_refresh);
        topic_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                initData(keyWord);
            }
        });
        topic_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With no further page, the spinner closes at once and page stays unchanged.
                if (!hasNextPage) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                // Advances page before calling initData, which sends it as pageNum.
                page++;
                initData(keyWord);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SearchTopicBean topicBean = searchTopicBeans.get(position);

                Intent intent = new Intent(getActivity(), TopicVideoActivity.class);
                // Passes the topic's id and name under the extras topicId and topic_name.
                intent.putExtra("topicId",topicBean.getId());
                intent.putExtra("topic_name",topicBean.getName());
                startActivity(intent);
            }
        });
        initData(keyWord);
    }


    /**
     * 按关键字加载话题数据
     */
    public void initData(String name) {
        // A new keyword always restarts at page 1; switching from "a" on page 3 to "b" fetches
        // page 1 of "b".
        if (!keyWord.equals(name)) {
            page = 1;
        }
        keyWord = name;

        // Page 1 discards the current list, so new results are not appended to an earlier search.
        if (page == 1) {
            searchTopicBeans.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        // Before init builds the adapter, a call only records the keyword and page, and no request
        // is sent.
        if (adapter == null) {
            return;
        }

        TowerHttpUtils.Get("/show/searchTopic/page")
                .addParams("name", name)
                .addParams("date", "")
                .addParams("pageNum", page + "")
                .addParams("pageSize", "20")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        MyLog.i("dddd", "/show/searchTopic/page : " + response);
                        // A response for a keyword that is no longer current is ignored.
                        if (!name.equals(keyWord)) {
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(response);
                        hasNextPage = jsonObject.getBoolean("hasNextPage");
                        JSONArray topics = jsonObject.getJSONArray("topics");
                        // Each topic is re-serialised and parsed into a SearchTopicBean, then
                        // appended, so page 2 follows page 1's items.
                        for (int i = 0; i < topics.size(); i++) {
                            JSONObject jsonObject1 = topics.getJSONObject(i);

                            SearchTopicBean topicBean = JSON.parseObject(jsonObject1.toJSONString(), SearchTopicBean.class);
                            searchTopicBeans.add(topicBean);
                        }
                        adapter.notifyDataSetChanged();
                        // Both indicators are finished because the same callback serves refresh
                        // and load-more.
                        topic_refresh.finishRefresh();
                        topic_refresh.finishLoadMore();
                    }
                });

    }


}
