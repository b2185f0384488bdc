/*
 * Shows a list of friends fetched from the /circle/friends endpoint and opens a chat with the
 * friend the user taps. onCreateView builds the list first and only then requests data, because
 * the network callback fills the same taQuanFriendBeans list the adapter was given and then tells
 * the adapter to redraw. The click handler reads that shared list by position and will not open a
 * chat when the tapped entry's id equals the stored me_id.
 */
package com.dalvanix.tower.fragment;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.TaQuanFriendsAdapter;
import com.dalvanix.tower.base.BaseFragment;
import com.dalvanix.tower.bean.TaQuanFriendBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.IMUtils;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.tools.ToastUtils;

import java.util.ArrayList;

public class TaQuanFriendsFragment extends BaseFragment {
    private RecyclerView tq_friend_recycler;
    /**
     * Backing list shared with the adapter; it is filled in place and never replaced, so the
     * adapter always sees its current contents.
     */
    private ArrayList<TaQuanFriendBean> taQuanFriendBeans = new ArrayList<>();
    private TaQuanFriendsAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_taquan_friends, container, false);
        initView(view);
        // initView must run first, because initData's callback calls adapter.notifyDataSetChanged
        // and adapter is only assigned in initView.
        initData();
        return view;
    }

    private void initView(View view) {
        tq_friend_recycler = view.findViewById(R.id.tq_friend_recycler);
        adapter = new TaQuanFriendsAdapter(R.layout.itme_taquan_friend, taQuanFriendBeans);
        tq_friend_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        tq_friend_recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TaQuanFriendBean bean = taQuanFriendBeans.get(position);
                // Compares the stored me_id with the tapped entry's id; TextUtils.equals treats
                // two nulls as equal, so an entry with no id also matches when me_id is absent.
                if (TextUtils.equals(SPUtils.getInstance().getString("me_id"), bean.getId())) {
                    ToastUtils.showToast("不能和自己聊天");
                    return;
                }
                IMUtils.ToSmsActivity(getActivity(), bean.getId(), bean.getName());
            }
        });
    }

    private void initData() {
        // Emptied before the request so a repeated call does not append duplicates; the adapter is
        // not notified here, so the old rows stay on screen until the response arrives.
        taQuanFriendBeans.clear();
        TowerHttpUtils.Get("/circle/friends")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String t) {
                        MyLog.i("dddd", "/circle/friends : " + t);
                        // The response body is expected to be a bare JSON array of objects with
                        // id, headUrl and nickname fields, and nickname becomes the bean's name.
                        JSONArray jsonArray = JSON.parseArray(t);
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            TaQuanFriendBean bean = new TaQuanFriendBean();
                            bean.setId(object.getString("id"));
                            bean.setHeadUrl(object.getString("headUrl"));
                            bean.setName(object.getString("nickname"));
                            taQuanFriendBeans.add(bean);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

}
