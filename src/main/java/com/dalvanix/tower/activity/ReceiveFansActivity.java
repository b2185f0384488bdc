/*
 * Shows a paged list of follow notifications from `/circle/followNews/page`. Pull-to-refresh
 * resets to page 1 and clears the list. Load-more advances the page only while the last response
 * reported `hasNextPage`. Tapping a row first requires a saved token, otherwise the login screen
 * is opened. With a token, the row's id is looked up with `/center/otherUser`, and the raw reply
 * is handed to `UserInfoActivity`.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.ReceiveFansAdapter;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.bean.ReceiveFansBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * 收到的粉丝界面
 */
public class ReceiveFansActivity extends BaseActivity {
    RecyclerView receive_fans_recycler;
    ReceiveFansAdapter adapter;
    SmartRefreshLayout receive_fans_refresh;
    /**
     * Rows backing the adapter. They are cleared on page 1 and appended by each response, followed
     * by `notifyDataSetChanged`.
     */
    ArrayList<ReceiveFansBean> receiveFansBeans = new ArrayList<>();
    /**
     * 1-based page number sent as `pageNum`. It is reset on refresh and incremented on load-more.
     */
    int page = 1;
    /**
     * Taken directly from the latest response and checked before each load-more.
     */
    boolean hasNextPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_fans);
        initView();
        // Called after `initView`, because the response handler uses the refresh layout and the
        // adapter assigned there.
        initData();

    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        receive_fans_refresh = findViewById(R.id.receive_fans_refresh);
        receive_fans_recycler = findViewById(R.id.receive_fans_recycler);
        receive_fans_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Page 1 makes `initData` clear the current rows before reloading.
                page = 1;
                initData();
            }
        });

        receive_fans_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (!hasNextPage) {
                    // No further page exists, so the load-more state is ended without a request.
                    refreshLayout.finishLoadMore();
                    return;
                }

                // Advanced before the request. For example, page 2 follows page 1.
                page++;
                initData();
            }
        });

        adapter = new ReceiveFansAdapter(R.layout.item_receive_fans, receiveFansBeans);
        receive_fans_recycler.setLayoutManager(new LinearLayoutManager(this));
        receive_fans_recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (MyUtils.isFastDoubleClick())
                    return;
                // Viewing another user's profile needs a stored token. Without one, the app starts
                // login and no request is sent.
                if (TextUtils.isEmpty(SPUtils.getInstance().getString("token"))) {
                    MyApplication.getInstance().startLoginActivity();
                    return;
                }

                ReceiveFansBean bean = receiveFansBeans.get(position);
                // The bean's id is sent as the user id to the profile lookup.
                getUserinfo(bean.getId());
            }
        });
    }

    private void initData() {
        // A fresh first-page load drops the earlier rows and updates the view immediately.
        if (page == 1) {
            receiveFansBeans.clear();
            adapter.notifyDataSetChanged();
        }
        TowerHttpUtils.Get("/circle/followNews/page")
                .addParams("pageNum", "" + page)
                .addParams("pageSize", "10")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        MyLog.i("dddd", "/circle/followNews/page : " + response);
                        JSONObject jsonObject = JSON.parseObject(response);
                        // Only one feed is loaded here, so the flag is replaced rather than
                        // combined.
                        hasNextPage = jsonObject.getBoolean("hasNextPage");
                        JSONArray news = jsonObject.getJSONArray("news");
                        if (news.size() > 0) {
                            for (int i = 0; i < news.size(); i++) {
                                JSONObject object = news.getJSONObject(i);
                                ReceiveFansBean bean = JSON.parseObject(object.toJSONString(), ReceiveFansBean.class);
                                receiveFansBeans.add(bean);
                            }
                        }
                        // Ends whichever indicator, refresh or load-more, started this request,
                        // then shows the appended rows.
                        receive_fans_refresh.finishRefresh();
                        receive_fans_refresh.finishLoadMore();
                        adapter.notifyDataSetChanged();

                    }
                });


    }

    /**
     * 获取用户信息 jump to 用户信息界面
     *
     * @param id
     */
    final void getUserinfo(String id) {
        // Looks up the user by id and passes the response text unchanged to the profile screen as
        // `user_info`.
        TowerHttpUtils.Get("/center/otherUser")
                .addParams("id", id)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        MyLog.i("dddd", "/center/otherUser : " + response);
                        Intent intent = new Intent(ReceiveFansActivity.this, UserInfoActivity.class);
                        intent.putExtra("user_info", response);
                        startActivity(intent);
                    }
                });
    }
}
