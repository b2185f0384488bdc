/*
 * Shows the user's chat groups in an expandable list with two fixed sections, one for groups the
 * user owns and one for groups owned by others, and opens a group chat on tap. groupBeans holds
 * the two section beans, which point at the myGroups and otherGroups lists. initData empties and
 * refills those two lists from IMService.queryGroup, so the adapter sees the changes without the
 * sections being rebuilt. The refresh gesture and a group listener registered on TowerChatHandler
 * both call initData, and the refurbish flag drops requests made while a query is in flight.
 */
package com.dalvanix.tower.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.message.sdk.auth.Connection;
import com.message.sdk.im.IMService;
import com.message.sdk.im.listener.QueryGroupListener;
import com.message.sdk.im.model.GroupInfo;
import com.message.sdk.im.response.QueryGroupResponse;
import com.dalvanix.tower.R;
import com.dalvanix.tower.activity.TowerChatActivity;
import com.dalvanix.tower.adapter.TaQuanQqAdapter;
import com.dalvanix.tower.base.BaseFragment;
import com.dalvanix.tower.bean.GroupBean;
import com.dalvanix.tower.bean.TowerGroupBean;
import com.dalvanix.tower.handler.TowerChatHandler;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class TaQuanQqFragment extends BaseFragment {
    private ExpandableListView qq_group_listView;
    private TaQuanQqAdapter adapter;
    private SmartRefreshLayout qq_refresh;
    /**
     * Kept as a field so the same instance registered in initView can be removed in onDestroyView.
     */
    private TowerChatHandler.OnGroupListener onGroupListener;

    private ArrayList<GroupBean> groupBeans = new ArrayList<>();
    private ArrayList<TowerGroupBean> myGroups = new ArrayList<>();
    private ArrayList<TowerGroupBean> otherGroups = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_taquan_qq, container, false);
        initView(view);
        // initView must come first, since initData calls notifyDataSetChanged on the adapter
        // created there.
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view goes away stops TowerChatHandler from calling initData,
        // which touches this view's adapter and refresh layout, after the view is destroyed.
        TowerChatHandler.getInstance().removeOnGroupListener(onGroupListener);
        super.onDestroyView();
    }

    private void initView(View view) {
        qq_refresh = view.findViewById(R.id.qq_refresh);
        qq_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                initData();
            }
        });
        qq_group_listView = view.findViewById(R.id.qq_group_listView);
        // The section beans are built only once per fragment instance; if the view is recreated,
        // groupBeans is still populated and the existing sections, with their live lists, are
        // reused.
        if (groupBeans.size() == 0) {
            GroupBean groupBean = new GroupBean();
            groupBean.setGroupName("我的群组");
            groupBean.setTowerGroupBeans(myGroups);
            GroupBean groupBean1 = new GroupBean();
            groupBean1.setGroupName("其他群组");
            groupBean1.setTowerGroupBeans(otherGroups);
            groupBeans.add(groupBean);
            groupBeans.add(groupBean1);
        }
        adapter = new TaQuanQqAdapter(getActivity(), groupBeans);
        qq_group_listView.setAdapter(adapter);
        qq_group_listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // When the connection is down, the tap only starts a connect with the stored me_id
                // and no chat opens, so the user must tap again once it is connected.
                if (Connection.getInstance().isConnected()) {
                    // groupPosition 0 maps to myGroups and 1 to otherGroups, following the order
                    // in which the sections were added.
                    TowerGroupBean towerGroupBean = groupBeans.get(groupPosition).getTowerGroupBeans().get(childPosition);
                    Intent intent = new Intent(getActivity(), TowerChatActivity.class);
                    intent.putExtra("group_info", towerGroupBean.getGroupInfo());
                    intent.putExtra("group_name", towerGroupBean.getGroupName());
                    intent.putExtra("is_group", true);
                    startActivity(intent);
                } else {
                    Connection.getInstance().connect(SPUtils.getInstance().getString("me_id"));
                }
                // Returning false reports the click as not handled to the ExpandableListView.
                return false;
            }
        });
        onGroupListener = new TowerChatHandler.OnGroupListener() {
            @Override
            public void OnGroup(TowerGroupBean towerGroupBean) {
                MyLog.i("dddd", "刷新group 数据");
                initData();
            }
        };
        TowerChatHandler.getInstance().setOnGroupListener(onGroupListener);
        // Both sections start expanded; the indices match the two section beans added above.
        qq_group_listView.expandGroup(0);
        qq_group_listView.expandGroup(1);
    }


    /**
     * True while a queryGroup request is outstanding; initData skips the request while it is set,
     * and both return paths of the callback clear it.
     */
    private boolean refurbish;

    private void initData() {
        myGroups.clear();
        otherGroups.clear();
        // The list must learn of the emptied sections before it lays out again.
        adapter.notifyDataSetChanged();
        // The lists are already cleared and the adapter notified before this check, so a call made
        // during an in-flight query still blanks the list, and the pending response then refills
        // it.
        if (!refurbish){
            refurbish = true;
            IMService.getInstance()
                    .queryGroup(new QueryGroupListener() {
                        @Override
                        public void callback(QueryGroupResponse response) {
                            // The cast assumes getMyGroup returns an ArrayList; a null result ends
                            // the refresh with both sections left empty.
                            ArrayList<GroupInfo> myGroup = (ArrayList<GroupInfo>) response.getMyGroup();
                            if (myGroup == null) {
                                qq_refresh.finishRefresh();
                                refurbish = false;
                                return;
                            }

                            for (GroupInfo groupInfo : myGroup) {
                                TowerGroupBean towerGroupBean = new TowerGroupBean();
                                towerGroupBean.setOwnerId(groupInfo.getOwner());
                                towerGroupBean.setGroupName(groupInfo.getName());
                                // The group's full JSON is stored so it can be passed to the chat
                                // screen as the group_info extra.
                                towerGroupBean.setGroupInfo(groupInfo.toJsonString());
                                // A group goes into myGroups only when its owner equals the stored
                                // me_id; every other group, including one with a null owner while
                                // me_id is set, goes into otherGroups.
                                if (TextUtils.equals(groupInfo.getOwner(), SPUtils.getInstance().getString("me_id"))) {
                                    myGroups.add(towerGroupBean);
                                } else {
                                    otherGroups.add(towerGroupBean);
                                }
                            }
                            MyLog.i("taQuanQq  hhh : " + otherGroups.size());
                            adapter.notifyDataSetChanged();
                            qq_refresh.finishRefresh();
                            refurbish = false;
                        }
                    });

        }
    }
}
