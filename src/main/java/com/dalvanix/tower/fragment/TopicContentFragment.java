/*
 * Lists topics from the /topic/list endpoint and, when the user picks one, returns its id and name
 * to the hosting activity as a result and closes that activity. The host should call the setters
 * before the view is created, because onCreateView sends the topic id and type in the request
 * right away. The response fills topicBeans, the same list the adapter renders, and the click
 * handler reads that list by position.
 */
package com.dalvanix.tower.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.TopicAdapter;
import com.dalvanix.tower.bean.TopicBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;

import java.util.ArrayList;
import java.util.List;

public class TopicContentFragment extends Fragment {
    private RecyclerView topic_recycler;
    private List<TopicBean> topicBeans = new ArrayList<>();
    private TopicAdapter topicAdapter;

    /**
     * Stays null unless setTopicid is called before onCreateView; it is passed to the request as
     * the id parameter.
     */
    private String topicid;
    /**
     * Defaults to "1" when setType is never called, and is sent as the type parameter.
     */
    private String type = "1";

    public void setType(String type) {
        this.type = type;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_content, container, false);
        initView(view);
        initContentData();
        return view;
    }

    private void initView(View view) {
        topic_recycler = view.findViewById(R.id.topic_recycler);
        topic_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        topicAdapter = new TopicAdapter(R.layout.itme_topic_content, topicBeans);
        topic_recycler.setAdapter(topicAdapter);
        topicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyLog.i("dddd", "item 点击");
                TopicBean topicBean = topicBeans.get(position);
                // Reuses the activity's own launch intent to carry the result extras, so any
                // extras it was started with are returned as well.
                Intent intent = getActivity().getIntent();
                intent.putExtra("topic_id", topicBean.getTopic_id());
                intent.putExtra("topic", topicBean.getContent());
                // The caller receives 0X12 as the result code; the activity is finished right
                // after, so the choice is returned at once.
                getActivity().setResult(0X12, intent);
                getActivity().finish();

            }
        });
    }

    private void initContentData() {
        // Cleared before the request; the adapter is notified only after the response has been
        // parsed.
        topicBeans.clear();
        TowerHttpUtils.Get("/topic/list")
                .addParams("id", topicid)
                .addParams("type", type)
                .addParams("pageSize", "15")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String t) {
                        MyLog.i("dddd", "/topic/list : " + t);
                        JSONArray jsonArray = JSON.parseArray(t);
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            TopicBean bean = new TopicBean();
                            bean.setTopic_id(object.getString("id"));
                            // The server's name field becomes the content that is shown and
                            // returned, and contentNum becomes the topic count.
                            bean.setContent(object.getString("name"));
                            bean.setTopic_number(object.getString("contentNum"));
                            topicBeans.add(bean);
                        }
                        topicAdapter.notifyDataSetChanged();
                    }
                });

    }
}
