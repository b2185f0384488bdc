/*
 * Lists the user's fans, fetched ten per page from GET /follow/fans, in a pull-to-refresh list.
 * When it is started with the is_select extra set to true, it works as a member picker. Checked
 * fans gather in groups, and the confirm button creates an IM group named after the group_name
 * extra. It then saves a TowerGroupBean in ObjectBox, passes it to TowerChatHandler, posts the
 * group to /circle/insertGroup and closes. Otherwise, tapping a fan fetches /center/otherUser and
 * opens UserInfoActivity with the raw response. The page and hasNextPage fields are shared between
 * the refresh and load-more listeners and initData.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.message.sdk.im.IMService;
import com.message.sdk.im.listener.CreateGroupListener;
import com.message.sdk.im.model.GroupInfo;
import com.message.sdk.im.response.CreateGroupResponse;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.MyFansAdapter;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.FansBean;
import com.dalvanix.tower.bean.TowerGroupBean;
import com.dalvanix.tower.handler.TowerChatHandler;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.ObjectBox;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.tools.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;

public class MyFansActivity extends BaseActivity {

    /**
     * Intent extra key; when the extra is missing, the screen is a plain fan list.
     */
    public static final String IS_SELECT_TAG = "is_select";
    private RecyclerView fans_recycler;
    private MyFansAdapter adapter;
    private ArrayList<FansBean> fansBeans = new ArrayList<>();
    private SmartRefreshLayout fans_refresh;
    /**
     * Page number starting at 1: set back to 1 on refresh and increased by one on each load-more
     * that has a next page.
     */
    int page = 1;
    /**
     * Comes from the last response and decides whether a load-more gesture sends a request.
     */
    boolean hasNextPage;
    private boolean is_select;
    private TextView fans_check_confirm;
    /**
     * Fans currently checked in picker mode; filled and emptied only by the adapter's select
     * callback.
     */
    private ArrayList<FansBean> groups = new ArrayList<>();
    /**
     * The name given to the new group; getStringExtra returns null when the extra is absent.
     */
    private String group_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fans);
        is_select = getIntent().getBooleanExtra(IS_SELECT_TAG,false);
        group_name = getIntent().getStringExtra("group_name");
        initView();
        initData();
    }

    private void initView() {
        fans_refresh = findViewById(R.id.fans_refresh);
        fans_recycler = findViewById(R.id.fans_recycler);

        fans_check_confirm = findViewById(R.id.fans_check_confirm);
        fans_check_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At least one fan must be checked, which also means users below is never empty.
                if (groups.size() == 0){
                    ToastUtils.showToast("请选择更多群组好友");
                }else{
                    // The ids go into a HashSet, so duplicates are dropped and the order of the
                    // ids sent later is the set's order.
                    Set<String> users = new HashSet<>();
                    String[] groups_head = new String[groups.size()];
                    for (int i = 0; i < groups.size(); i++) {
                        FansBean g = groups.get(i);
                        users.add(g.getId());
                        groups_head[i] = g.getHeadUrl();
                    }
                    // The user's own head url is read before the async call; it becomes the head
                    // image of the locally stored group.
                    String headurl = SPUtils.getInstance().getString("me_head");

                    // The callback does nothing when the response is null, and shows a failure
                    // toast when it carries no group info.
                    IMService.getInstance().createGroup(group_name, users, "创建了一个新群组", new CreateGroupListener() {
                        @Override
                        public void callback(CreateGroupResponse response) {
                            MyLog.i("dddd", "group : ");
                            if (response != null) {
                                if (response.getGroupInfo() != null) {
                                    MyLog.i("dddd", "群组创建成功");
                                    GroupInfo groupInfo = response.getGroupInfo();
                                    TowerGroupBean towerGroupBean = new TowerGroupBean();
                                    towerGroupBean.setGroupName(group_name);
                                    towerGroupBean.setGroupHead(headurl);
                                    towerGroupBean.setGroupTime(MyUtils.timeDateFormat(System.currentTimeMillis()));


                                    // Stores the IM group's owner, id, title and member list as a
                                    // JSON string inside the local bean.
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("owner",groupInfo.getOwner());
                                    jsonObject.put("_id",groupInfo.getGroupId());
                                    jsonObject.put("title",groupInfo.getName());
                                    JSONArray members = new JSONArray();
                                    for (String user:groupInfo.getMembers()){
                                        members.add(user);
                                    }
                                    jsonObject.put("users",members);
                                    towerGroupBean.setGroupInfo(jsonObject.toJSONString());
                                    towerGroupBean.setOwnerId(groupInfo.getOwner());
                                    // Saves the group in the local ObjectBox store, then passes it
                                    // to the chat handler.
                                    ObjectBox.get().boxFor(TowerGroupBean.class).put(towerGroupBean);
                                    TowerChatHandler.getInstance().refreshGroup(towerGroupBean);

                                    // Joins the ids with commas and removes the last comma.
                                    // Example: {"a","b"} gives "a,b". The set is non-empty, so
                                    // deleteCharAt always has a character to remove.
                                    StringBuffer ids = new StringBuffer();
                                    for (String id : users) {
                                        ids.append(id);
                                        ids.append(",");
                                    }
                                    ids.deleteCharAt(ids.length() - 1);
                                    // The server call's response is only logged.
                                    TowerHttpUtils.Post("/circle/insertGroup")
                                            .addParams("groupId",groupInfo.getGroupId())
                                            .addParams("name",group_name)
                                            .addParams("userIds[]", ids.toString())
                                            .build().execute(new TowerStringCallback() {
                                        @Override
                                        public void parse(String result) throws JSONException {
                                            MyLog.i("dddd", "/circle/insertGroup : " + result);
                                        }
                                    });
                                    // Closes the picker straight after sending the POST, without
                                    // waiting for its reply.
                                    finish();
                                } else {
                                    ToastUtils.showToast("群组创建失败");
                                }

                            }
                        }
                    });
                }
            }
        });

        // The confirm button is only needed in picker mode.
        if (!is_select){
            fans_check_confirm.setVisibility(View.GONE);
        }

        fans_recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyFansAdapter(R.layout.item_my_fans, fansBeans, is_select);
        fans_recycler.setAdapter(adapter);

        fans_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Going back to page 1 makes initData replace the list instead of adding to it.
                page = 1;
                initData();
            }
        });
        fans_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // With no next page, the load-more animation simply ends; otherwise the next page
                // is requested.
                if (!hasNextPage) {
                    fans_refresh.finishLoadMore();
                } else {
                    page++;
                    initData();
                }
            }
        });

        // Keeps groups in step with the row check boxes; remove(Object) uses the bean's equals.
        adapter.setOnSelectListener(new MyFansAdapter.OnSelectListener() {
            @Override
            public void onSelect(FansBean fansBean, boolean is_select) {
                MyLog.i("dddd", "is_select : " + is_select);
                if (is_select){
                    groups.add(fansBean);
                }else {
                    groups.remove(fansBean);
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In picker mode, tapping anywhere on a row flips that row's check box; otherwise
                // it opens the fan's profile.
                if (is_select){
                    CheckBox check = view.findViewById(R.id.fans_user_check);
                    check.setChecked(!check.isChecked());
                }else{
                    getUserinfo(fansBeans.get(position).getId());
                }
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void initData() {
        // Whether this is the first page is captured when the request is sent, so a later change
        // to page cannot change how this response is handled.
        final boolean firstPage = page == 1;
        TowerHttpUtils.Get("/follow/fans")
                .addParams("pageNum", "" + page)
                .addParams("pageSize", "10")
                .build().execute(new TowerStringCallback() {
            @Override
            public void parse(String result) {
                MyLog.i("dddd", "/follow/fans : " + result);
                JSONObject resu = JSON.parseObject(result);
                hasNextPage = resu.getBoolean("hasNextPage");
                JSONArray array = resu.getJSONArray("fans");

                // Only the first page replaces the list; later pages are added to it. Example:
                // page 1 shows 10 rows, and page 2 brings it to 20.
                if (firstPage) {
                    fansBeans.clear();
                }
                for (int i = 0; i < array.size(); i++) {
                    JSONObject josn = array.getJSONObject(i);
                    FansBean fansBean = JSON.parseObject(josn.toJSONString(), FansBean.class);
                    fansBeans.add(fansBean);
                }
                adapter.notifyDataSetChanged();
                // The same callback serves both refresh and load-more, so both animations are
                // ended.
                fans_refresh.finishRefresh();
                fans_refresh.finishLoadMore();
            }
        });
    }

    /**
     * The raw response text is passed on unparsed as the "user_info" extra to UserInfoActivity.
     */
    private void getUserinfo(String id){
        TowerHttpUtils.Get("/center/otherUser").addParams("id",id).build().execute(new TowerStringCallback() {
            @Override
            public void parse(String result) {
                MyLog.i("dddd", "/center/otherUser : " + result);
                Intent intent = new Intent(MyFansActivity.this,UserInfoActivity.class);
                intent.putExtra("user_info",result);
                startActivity(intent);
            }
        });
    }


}
