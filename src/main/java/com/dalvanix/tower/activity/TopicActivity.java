/*
 * Shows topics as swipeable tabs, one TopicContentFragment per topic, and also lets the user
 * search topics by name or create a new one. onCreate wires up the views, then initData fetches
 * the topic list, and initSliding builds the tabs and fragments from it. Each text change starts a
 * search, and responses for text that is no longer typed are dropped. Picking a search result or
 * creating a topic hands the topic id and name back to the caller with result code 18 and closes
 * the screen. now_page tracks the highlighted tab, and now_topicId holds the selected topic used
 * when creating a topic.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.TopicContentAdapter;
import com.dalvanix.tower.adapter.TopicSearchAdapter;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.TopicBean;
import com.dalvanix.tower.fragment.TopicContentFragment;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.widget.TowerInputDialog;

import java.util.ArrayList;
import java.util.List;

public class TopicActivity extends BaseActivity {

    private SlidingTabLayout topic_sliding;
    /**
     * Index of the tab whose title is shown enlarged; it starts at the first tab.
     */
    private int now_page = 0;
    private ImageView add_topic;
    private EditText et_search;
    private ImageView search_delete_et;
    private ViewPager topic_content_viewPager;
    private RecyclerView topic_search_recycler;
    /**
     * Same order and indices as topicContentFragments and the tab titles, so a page position
     * indexes all three.
     */
    private ArrayList<TopicBean> topicBeans = new ArrayList<>();
    private List<TopicContentFragment> topicContentFragments = new ArrayList<>();
    private TopicContentAdapter topicContentAdapter;
    /**
     * Backing list shared with searchAdapter; every change to it is followed by
     * notifyDataSetChanged.
     */
    private List<TopicBean> topicSearchBeans = new ArrayList<>();
    private TopicSearchAdapter searchAdapter;
    /**
     * Set only in onPageSelected, so it stays null until the user changes page.
     */
    private String now_topicId;
    /**
     * Taken from the "type" intent extra, defaulting to 1.
     */
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topic_sliding = findViewById(R.id.topic_sliding);
        add_topic = findViewById(R.id.add_topic);
        // The entered name is passed to addTopic, which creates the topic and returns it to the
        // caller.
        add_topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TowerInputDialog(TopicActivity.this, "话题名称").show(new TowerInputDialog.OnTowerInputDialogListener() {
                    @Override
                    public void onInput(String name) {
                        addTopic(name);
                    }
                });
            }
        });
        et_search = findViewById(R.id.et_search);
        search_delete_et = findViewById(R.id.search_delete_et);
        et_search.addTextChangedListener(textWatcher);

        search_delete_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") also fires onTextChanged with empty text, which swaps the icon back
                // to the search image.
                et_search.setText("");
                topic_search_recycler.setVisibility(View.GONE);
            }
        });

        topic_content_viewPager = findViewById(R.id.topic_content_viewPager);

        topic_search_recycler = findViewById(R.id.topic_search_recycler);
        topic_search_recycler.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter = new TopicSearchAdapter(R.layout.itme_topic_search, topicSearchBeans);
        topic_search_recycler.setAdapter(searchAdapter);
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes topicSearchBeans because the adapter was built on that list.
                TopicBean topicBean = topicSearchBeans.get(position);
                // Reuses the launching intent as the result data; addTopic returns its result the
                // same way with code 18.
                Intent intent = getIntent();
                intent.putExtra("topic_id", topicBean.getTopic_id());
                intent.putExtra("topic", topicBean.getContent());
                setResult(18, intent);
                finish();
            }
        });
    }

    private void initData() {
        // Requests a single page of up to 100 topics; only these become tabs.
        TowerHttpUtils.Get("/topic/list")
                .addParams("pageSize", "100")
                .build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                MyLog.i("dddd", "/topic/list : " + response);

                // Expects a JSON array of objects, each with "id" and "name" fields.
                JSONArray jsonArray = JSON.parseArray(response);
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    TopicBean topicBean = new TopicBean();
                    topicBean.setTopic_id(jsonObject.getString("id"));
                    topicBean.setContent(jsonObject.getString("name"));
                    topicBeans.add(topicBean);
                }
                // Called only after the list is filled, because the tabs need its titles and ids.
                initSliding();
            }
        });
    }

    private void initSliding() {
        // Maps the extra to a fragment type: 1 gives "1", 2 gives "2", and 3 or 4 give "3"; any
        // other value leaves setType uncalled.
        type = getIntent().getIntExtra("type", 1);
        // With an empty list, no adapter or tabs are set up.
        if (topicBeans.size() > 0) {
            String[] sliding = new String[topicBeans.size()];
            for (int i = 0; i < topicBeans.size(); i++) {
                sliding[i] = topicBeans.get(i).getContent();
                TopicContentFragment topicContentFragment = new TopicContentFragment();
                topicContentFragment.setTopicid(topicBeans.get(i).getTopic_id());
                if (type == 1) {
                    topicContentFragment.setType("1");
                } else if (type == 2) {
                    topicContentFragment.setType("2");
                } else if (type == 3 || type == 4) {
                    topicContentFragment.setType("3");
                }
                topicContentFragments.add(topicContentFragment);
            }
            // The cast holds because the field was initialized with an ArrayList.
            topicContentAdapter = new TopicContentAdapter(getSupportFragmentManager(), (ArrayList<TopicContentFragment>) topicContentFragments);
            topic_content_viewPager.setAdapter(topicContentAdapter);
            topic_content_viewPager.addOnPageChangeListener(onPageChangeListener);
            topic_sliding.setViewPager(topic_content_viewPager, sliding);
            // Enlarges the initial tab's title to match the selected style that onPageSelected
            // applies.
            topic_sliding.getTitleView(now_page).setTextSize(17);
        }
    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {//Fragment滑动监听器
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Moving from tab 0 to tab 2 sets title 0 back to 14 and title 2 to 17, then records 2
            // as now_page.
            topic_sliding.getTitleView(now_page).setTextSize(14);
            topic_sliding.getTitleView(position).setTextSize(17);
            now_page = position;
            topic_content_viewPager.setCurrentItem(position);
            // The add button is hidden on the first tab and shown on every other tab.
            if (position == 0) {
                add_topic.setVisibility(View.GONE);
            } else {
                add_topic.setVisibility(View.VISIBLE);
            }
            if (topicBeans.size() > 0) {
                // The same index into topicBeans gives the topic shown on this page.
                now_topicId = topicBeans.get(position).getTopic_id();
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text hides the result list and shows the search icon in place of the delete
            // icon.
            if (TextUtils.isEmpty(s.toString())) {
                search_delete_et.setImageResource(R.mipmap.dd_search_b);
                topic_search_recycler.setVisibility(View.GONE);
            } else {
                topic_search_recycler.setVisibility(View.VISIBLE);
                search_delete_et.setImageResource(R.mipmap.search_delete);
                // The list is cleared on every change and refilled when the response for the
                // current text arrives.
                topicSearchBeans.clear();
                searchAdapter.notifyDataSetChanged();
                // Every change with non-empty text sends its own request.
                getSearchData(s.toString());
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void getSearchData(final String string) {
        TowerHttpUtils.Get("/topic/search")
                .addParams("name", string)
                .addParams("pageNum", "1")
                .addParams("pageSize", "20")
                .build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                MyLog.i("dddd", "/topic/search : " + response);
                // Drops stale replies: typing "a" then "ab" sends two requests, and if the reply
                // for "a" arrives after the field reads "ab", it is ignored.
                if (!string.equals(et_search.getText().toString())) {
                    return;
                }
                // Clears again so replies arriving for the same text do not add duplicate entries.
                topicSearchBeans.clear();
                JSONArray jsonArray = JSON.parseArray(response);
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    TopicBean topicBean = new TopicBean();
                    // contentNum is stored as the topic's count for display in the search list.
                    topicBean.setTopic_number(jsonObject.getString("contentNum"));//主题下稿件数量
                    topicBean.setContent(jsonObject.getString("name"));
                    topicBean.setTopic_id(jsonObject.getString("id"));
                    topicSearchBeans.add(topicBean);
                }
                searchAdapter.notifyDataSetChanged();
            }
        });
    }

    private void addTopic(String name) {
        // Sends the new name along with now_topicId, the topic of the selected tab, as "id".
        TowerHttpUtils.Post("/topic")
                .addParams("name", name)
                .addParams("id", now_topicId)
                .build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                MyLog.i("dddd", "/topic : " + response);
                // The returned id and name are the ones passed back to the caller, not the typed
                // name.
                JSONObject jsonObject = JSON.parseObject(response);
                Intent intent = getIntent();
                intent.putExtra("topic_id", jsonObject.getString("id"));
                intent.putExtra("topic", jsonObject.getString("name"));
                setResult(18, intent);
                finish();
            }
        });

    }

}
