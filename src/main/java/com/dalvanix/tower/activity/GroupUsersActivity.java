/*
 * Lets the user pick people to add to or remove from the current chat group, chosen by the boolean
 * "isAdd" intent extra. In add mode the candidates are the user's fans, fetched ten per page from
 * "/follow/fans" with pull-to-refresh and load-more. In remove mode they are the group's current
 * member ids, built locally once. Tapping a row toggles its id in selectUsers. Confirm first calls
 * the IM service, and only on code 200 does it report the change to the server, set result 291
 * with the ids and finish.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.message.sdk.auth.mqtt.BaseResponse;
import com.message.sdk.im.IMService;
import com.message.sdk.im.listener.GroupListener;
import com.message.sdk.im.model.GroupInfo;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.GroupUsersAdapter;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.FansBean;
import com.dalvanix.tower.handler.TowerChatHandler;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONException;

public class GroupUsersActivity extends BaseActivity {
    private String group_info;
    private RecyclerView group_user_recycler;
    private GroupUsersAdapter adapter;
    /**
     * Ids picked in the adapter, in the order picked; sent to the IM service, put in the result
     * intent and sent to the server.
     */
    private ArrayList<String> selectUsers = new ArrayList<>();
    private TextView title;
    private boolean isAdd;
    private SmartRefreshLayout group_users_refresh;
    /**
     * Rows backing the adapter; the adapter gets this same list object, so it is changed in place
     * and then notifyDataSetChanged is called.
     */
    private ArrayList<FansBean> fansBeans = new ArrayList<>();
    /**
     * Page of fans to request next in add mode; reset to 1 on refresh and incremented on
     * load-more.
     */
    private int page = 1;
    private boolean hasNextPage;
    private GroupInfo groupInfo;
    /**
     * Member ids of the group held by TowerChatHandler; they are the rows in remove mode and are
     * passed to the adapter in both modes.
     */
    private Set<String> users;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_users);
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        // groupInfo comes from the shared chat handler, not the intent, so it must already be set
        // when this screen opens.
        groupInfo = TowerChatHandler.getInstance().getGroupInfo();
        users = groupInfo.getMembers();
        // initView must run first, because initData uses adapter and group_users_refresh, which
        // are created there.
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.check_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also guarantees the comma-joined id string below holds at least one id before
                // its trailing comma is cut.
                if (selectUsers.size() == 0) {
                    ToastUtils.showToast("请选择用户");
                    return;
                }

                if (isAdd) {
                    //添加
                    IMService.getInstance().addMembers(groupInfo, selectUsers, new GroupListener() {
                        @Override
                        public void callback(BaseResponse baseResponse) {
                            // Any other code leaves the screen open with no message, and the
                            // server call is skipped.
                            if (baseResponse.getCode() == 200) {
                                ToastUtils.showToast("添加成功");
                                Intent intent = getIntent();
                                // Ids go under "addUser" in both modes; the "isAdd" extra tells
                                // the caller which change happened.
                                intent.putStringArrayListExtra("addUser", selectUsers);
                                intent.putExtra("isAdd", isAdd);
                                setResult(291, intent);

                                StringBuffer stringBuffer = new StringBuffer();
                                for (String ids : selectUsers) {
                                    stringBuffer.append(ids);
                                    stringBuffer.append(",");
                                }
                                // Drops the trailing comma, e.g. ids "a" and "b" give "a,b," and
                                // then "a,b".
                                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                                // Runs only after the IM call succeeded, so the server's group
                                // record is updated with members the IM side has already added.
                                addUser(groupInfo.getGroupId(), stringBuffer.toString());

                                finish();
                            }
                        }
                    });
                } else {
                    //删除
                    IMService.getInstance().removeMembers(groupInfo, selectUsers, new GroupListener() {
                        @Override
                        public void callback(BaseResponse baseResponse) {
                            if (baseResponse.getCode() == 200) {
                                ToastUtils.showToast("移除成功");

                                Intent intent = getIntent();
                                // Same keys and result code 291 as the add path; the caller reads
                                // "isAdd" to tell the two apart.
                                intent.putStringArrayListExtra("addUser", selectUsers);
                                intent.putExtra("isAdd", isAdd);
                                setResult(291, intent);

                                StringBuffer stringBuffer = new StringBuffer();
                                for (String ids : selectUsers) {
                                    stringBuffer.append(ids);
                                    stringBuffer.append(",");
                                }
                                stringBuffer.deleteCharAt(stringBuffer.length() - 1);

                                // Sends the same comma-joined format as addUser, e.g. "a,b".
                                removeUser(groupInfo.getGroupId(), stringBuffer.toString());

                                finish();
                            }
                        }
                    });
                }
            }
        });

        group_users_refresh = findViewById(R.id.group_users_refresh);
        group_users_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Remove mode lists local members, so there is nothing to reload and the indicator
                // is just stopped.
                if (!isAdd) {
                    refreshLayout.finishRefresh();
                    return;
                }
                // Restarting at page 1 makes initData clear the list before the request.
                page = 1;
                initData();
            }
        });

        group_users_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (!isAdd) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                // The next page is appended by initData's response handler.
                page++;
                initData();
            }
        });

        group_user_recycler = findViewById(R.id.group_user_recycler);
        group_user_recycler.setLayoutManager(new LinearLayoutManager(GroupUsersActivity.this));
        adapter = new GroupUsersAdapter(R.layout.item_my_fans, fansBeans);


        // Mode and current member ids are given to the adapter before setAdapter, so the first
        // bind sees them.
        adapter.setIaAdd(isAdd);
        adapter.setNow_users(users);

        group_user_recycler.setAdapter(adapter);
        title = findViewById(R.id.title);
        if (isAdd) {
            title.setText("添加群员");
        } else {
            title.setText("删除群员");
        }
        adapter.setOnUsersSelectListener(new GroupUsersAdapter.OnUsersSelectListener() {
            @Override
            public void onSelect(FansBean bean, boolean isAdd) {
                // Here isAdd is the adapter's selection flag for that row, shadowing the screen's
                // mode field; remove(Object) drops only the first matching id.
                if (isAdd) {
                    selectUsers.add(bean.getId());
                } else {
                    selectUsers.remove(bean.getId());
                }
            }
        });
    }

    private void initData() {
        if (isAdd) {
            // Clearing on page 1 and redrawing right away removes stale rows before the fresh page
            // arrives.
            if (page == 1){
                fansBeans.clear();
                adapter.notifyDataSetChanged();
            }

            //添加群员
            TowerHttpUtils
                    .Get("/follow/fans")
                    .addParams("pageNum", "" + page)
                    .addParams("pageSize", "10")
                    .build()
                    .execute(new TowerStringCallback() {
                        @Override
                        public void parse(String response) {
                            MyLog.i("dddd", "/follow/fans : " + response);
                            JSONObject jsonObject = JSON.parseObject(response);
                            hasNextPage = jsonObject.getBoolean("hasNextPage");
                            JSONArray jsonArray = jsonObject.getJSONArray("fans");
                            for (int i = 0; i < jsonArray.size(); i++) {
                                FansBean fansBean = JSON.parseObject(jsonArray.getJSONObject(i).toJSONString(), FansBean.class);
                                fansBeans.add(fansBean);
                            }
                            // One handler serves both refresh and load-more, so both indicators
                            // are stopped whichever one started the request.
                            adapter.notifyDataSetChanged();
                            group_users_refresh.finishRefresh();
                            group_users_refresh.finishLoadMore();
                        }
                    });
        } else {
            //删除群员
            for (String id : users) {
                FansBean fansBean = new FansBean();
                fansBean.setId(id);
                fansBeans.add(fansBean);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches one user's profile and opens UserInfoActivity with the raw response string as the
     * "user_info" extra.
     */
    private void getUserinfo(String id) {
        TowerHttpUtils
                .Get("/center/otherUser")
                .addParams("id", id)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        MyLog.i("dddd", "/center/otherUser : " + response);
                        Intent intent = new Intent(GroupUsersActivity.this, UserInfoActivity.class);
                        intent.putExtra("user_info", response);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Tells the server which ids left the group. userIds is the comma-joined list, sent as the
     * single "userIds[]" parameter, and the response is only logged.
     */
    private void removeUser(String group_id, String userIds) {
        MyLog.i("dddd", "group_id : " + group_id);
        MyLog.i("dddd", "userIds : " + userIds);
        TowerHttpUtils
                .Post("/circle/deleteGroupUser")
                .addParams("groupId", group_id)
                .addParams("userIds[]", userIds)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) throws JSONException {
                        MyLog.i("dddd", "/circle/deleteGroupUser : " + response);
                    }
                });
    }

    /**
     * Mirrors removeUser for "/circle/addGroupUser"; it is called after the IM service accepted
     * the additions.
     */
    private void addUser(String group_id, String userIds) {
        MyLog.i("dddd", "group_id : " + group_id);
        MyLog.i("dddd", "userIds : " + userIds);
        TowerHttpUtils
                .Post("/circle/addGroupUser")
                .addParams("groupId", group_id)
                .addParams("userIds[]", userIds)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) throws JSONException {
                        MyLog.i("dddd", "/circle/addGroupUser : " + response);
                    }
                });
    }
}
