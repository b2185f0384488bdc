/*
 * Lists what the user follows, either users or topics, in one RecyclerView from "/follow/user" or
 * "/follow/topic", ten rows per page. Two adapters are built over the same attentionBeans list,
 * and the filter dialog swaps which one is attached. The field type (0 for users, 1 for topics)
 * decides which loader refresh and load-more call, and each loader's callback drops a response
 * whose kind no longer matches type. Tapping a user first fetches that user's profile and opens
 * UserInfoActivity with the raw response, while tapping a topic opens TopicVideoActivity directly.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mylhyl.circledialog.BaseCircleDialog;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.callback.ConfigItems;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.ItemsParams;
import com.mylhyl.circledialog.view.listener.OnLvItemClickListener;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.MyAttentionAdapter;
import com.dalvanix.tower.adapter.MyAttentionTAdapter;
import com.dalvanix.tower.annotation.BanMoreClick;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.MyAttentionBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * 我的关注
 */
public class MyAttentionActivity extends BaseActivity {

    /**
     * 0 means users and 1 means topics; it is set straight from the filter dialog position, so the
     * dialog's item order must stay users then topics.
     */
    int type = 0;
    RecyclerView attention_recycler;
    TextView filtrate_text;
    SmartRefreshLayout attention_refresh;
    /**
     * One flag for both kinds; it holds whatever the latest accepted response said, so it is
     * reloaded with each page-1 request after a switch.
     */
    boolean hasNextPage;
    /**
     * Shared by both adapters, filled differently: users set id, headUrl and nickname, while
     * topics set id, nickname (from "name") and count.
     */
    ArrayList<MyAttentionBean> attentionBeans = new ArrayList<>();
    MyAttentionAdapter userAdapter;
    MyAttentionTAdapter topicAdapter;

    int page = 1;

    /**
     * Kept in a field so the item listener can dismiss the dialog it belongs to.
     */
    BaseCircleDialog circleDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attention);
        initView();
        // The first load is users, matching the initial type of 0 and userAdapter being attached
        // in initView.
        initData();
    }

    private void initView() {
        attention_recycler = findViewById(R.id.attention_recycler);
        filtrate_text = findViewById(R.id.filtrate_text);
        attention_refresh = findViewById(R.id.attention_refresh);
        attention_recycler.setLayoutManager(new LinearLayoutManager(this));
        userAdapter = new MyAttentionAdapter(R.layout.item_my_attention, attentionBeans);
        topicAdapter = new MyAttentionTAdapter(R.layout.item_topic_attention, attentionBeans);
        // Only the user adapter is attached at first; topicAdapter is attached when "topics" is
        // chosen in the filter dialog.
        attention_recycler.setAdapter(userAdapter);

        userAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @BanMoreClick
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Nothing opens until the profile request for this id answers; see getUserinfo.
                getUserinfo(attentionBeans.get(position).getId());
            }
        });

        topicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @BanMoreClick
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyAttentionBean attentionBean = attentionBeans.get(position);
                Intent intent = new Intent(MyAttentionActivity.this, TopicVideoActivity.class);
                intent.putExtra("topicId", attentionBean.getId());
                // For topics the nickname field holds the topic name, so it is sent as
                // "topic_name".
                intent.putExtra("topic_name", attentionBean.getNickname());
                startActivity(intent);
            }
        });

        attention_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                // Refresh reloads whichever kind is showing; a type outside 0 and 1 would load
                // nothing.
                if(type == 0){
                    initData();
                }else if(type == 1){
                    initTopic();
                }
            }
        });

        attention_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // When the last response said there are no more pages, the indicator is closed and
                // page is left as it is.
                if(hasNextPage == false){
                    attention_refresh.finishLoadMore();
                    return;
                }
                page++;
                if(type == 0){
                    initData();
                }else if(type == 1){
                    initTopic();
                }
            }
        });

        filtrate_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectType();
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //选择类型
    private void selectType(){
        String[] items = {"用户", "话题"};
        circleDialog = new CircleDialog.Builder()
                .configDialog(new ConfigDialog() {
                    @Override
                    public void onConfig(DialogParams params) {
                        params.backgroundColorPress = Color.CYAN;
                        params.animStyle = R.style.Dialog_Animation;
                    }
                })
                .configItems(new ConfigItems() {
                    @Override
                    public void onConfig(ItemsParams params) {
                        params.textColor = getResources().getColor(R.color.theme_color);
                        params.backgroundColorPress= Color.parseColor("#f2f2f2");
                    }
                })
                .setItems(items, new OnLvItemClickListener() {
                    @Override
                    public boolean onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Logs the chosen position under the "dddd" tag.
                        MyLog.i("dddd", "position : " + position);
                        type = position;
                        filtrate_text.setText(items[position]);
                        // The dialog is closed here before the list is reloaded.
                        circleDialog.dialogDismiss();
                        page = 1;
                        if(position == 0){
                            // The adapter is swapped before loading so the new rows are drawn with
                            // the matching item layout; the shared list still holds the old kind's
                            // rows until the page-1 clear.
                            attention_recycler.setAdapter(userAdapter);
                            initData();
                        }else if(position == 1){
                            attention_recycler.setAdapter(topicAdapter);
                            initTopic();
                        }
                        return false;
                    }
                })
                .configNegative(new ConfigButton() {
                    @Override
                    public void onConfig(ButtonParams params) {
                        params.textColor = getResources().getColor(R.color.theme_color);
                        params.backgroundColorPress = Color.parseColor("#f2f2f2");
                    }
                })
                .setNegative("取消", null)
                .show(getSupportFragmentManager());
    }

    //用户数据查询
    private void initData(){
        // A page-1 load clears the list; the clear and notify are skipped when the list is already
        // empty. Both adapters see the clear because they share the list.
        if(page == 1 && attentionBeans.size() != 0){
            attentionBeans.clear();
            userAdapter.notifyDataSetChanged();
        }
        TowerHttpUtils.Get("/follow/user")
                .addParams("pageNum", page + "")
                .addParams("pageSize", "10")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        MyLog.i("dddd", "/follow/user : " + response);
                        // Drops a users response that arrives after the filter was switched to
                        // topics. For example, if topics are chosen while the page-1 users request
                        // is pending, type is already 1 when it returns, so no user rows are added
                        // to the topic list.
                        if(type != 0){
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(response);
                        // A page of users sets the shared flag that load-more checks next.
                        hasNextPage = jsonObject.getBoolean("hasNextPage");
                        JSONArray users = jsonObject.getJSONArray("users");
                        for (int i = 0; i < users.size(); i++) {
                            JSONObject user = users.getJSONObject(i);
                            // Only id, headUrl and nickname are read from each user entry.
                            String id = user.getString("id");
                            String headUrl = user.getString("headUrl");
                            String nickname = user.getString("nickname");

                            MyAttentionBean attentionBean = new MyAttentionBean();
                            attentionBean.setId(id);
                            attentionBean.setHeadUrl(headUrl);
                            attentionBean.setNickname(nickname);

                            attentionBeans.add(attentionBean);
                        }
                        userAdapter.notifyDataSetChanged();
                        attention_refresh.finishRefresh();
                        attention_refresh.finishLoadMore();
                    }
                });
    }

    //话题查询
    private void initTopic(){
        // Same page-1 clear as initData, notifying the topic adapter instead.
        if(page == 1 && attentionBeans.size() != 0){
            attentionBeans.clear();
            topicAdapter.notifyDataSetChanged();
        }
        TowerHttpUtils.Get("/follow/topic")
                .addParams("pageNum", page + "")
                .addParams("pageSize", "10")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        MyLog.i("dddd", "/follow/topic : " + response);
                        // Mirror of the users check: a topics response is ignored if the filter
                        // moved back to users while it was in flight.
                        if(type != 1){
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(response);
                        hasNextPage = jsonObject.getBoolean("hasNextPage");
                        JSONArray topics = jsonObject.getJSONArray("topics");
                        for (int i = 0; i < topics.size(); i++) {
                            JSONObject topic = topics.getJSONObject(i);
                            String id = topic.getString("id");
                            // The topic's "name" goes into the nickname field and "contentNum"
                            // into count as a string, so the shared bean type can carry both
                            // kinds.
                            String nickname = topic.getString("name");
                            String count = topic.getString("contentNum");

                            MyAttentionBean attentionBean = new MyAttentionBean();
                            attentionBean.setId(id);
                            attentionBean.setNickname(nickname);
                            attentionBean.setCount(count);

                            attentionBeans.add(attentionBean);
                        }
                        topicAdapter.notifyDataSetChanged();
                        attention_refresh.finishRefresh();
                        attention_refresh.finishLoadMore();
                    }
                });
    }

    //获取用户信息
    final void getUserinfo(String id){
        // Requests the other user's profile by id; the raw response string is passed unparsed as
        // the "user_info" extra, leaving parsing to UserInfoActivity.
        TowerHttpUtils.Get("/center/otherUser")
                .addParams("id", id)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        MyLog.i("dddd", "/center/otherUser : " + response);
                        Intent intent = new Intent(MyAttentionActivity.this, UserInfoActivity.class);
                        intent.putExtra("user_info", response);
                        startActivity(intent);
                    }
                });
    }
}
