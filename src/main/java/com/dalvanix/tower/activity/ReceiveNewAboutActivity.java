/*
 * Shows a paged list of follow-up notifications from `/circle/collectNews/page`. Pull-to-refresh
 * resets to page 1 and clears the list. Load-more advances the page only while the last response
 * reported `hasNextPage`. Tapping a row takes its `aimId`, loads that content from `/content/`,
 * and opens the video player or the image viewer depending on its `fileType`.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.ReceiveNewAdapter;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.ReceiveNewBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * 收到的新的后续界面
 */
public class ReceiveNewAboutActivity extends BaseActivity {
    /**
     * Rows backing the adapter. This list is passed to the adapter in `initView` and is updated by
     * `initData`.
     */
    ArrayList<ReceiveNewBean> receiveNewBeans = new ArrayList<>();
    private RecyclerView receive_new_recycler;
    private ReceiveNewAdapter adapter;
    private SmartRefreshLayout receive_new_refresh;
    /**
     * 1-based page number sent as `pageNum`. It is reset on refresh and incremented on load-more.
     */
    int page = 1;
    /**
     * Replaced by each response and checked before load-more. It keeps its previous value while a
     * request is in flight.
     */
    boolean hasNextPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_new_about);
        initView();
        // Must follow `initView`, because `initData` notifies the adapter and finishes the refresh
        // layout assigned there.
        initData();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        receive_new_refresh = findViewById(R.id.receive_new_refresh);
        receive_new_recycler = findViewById(R.id.receive_new_recycler);
        receive_new_recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ReceiveNewAdapter(R.layout.item_receive_new, receiveNewBeans);
        receive_new_recycler.setAdapter(adapter);

        receive_new_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Page 1 makes `initData` clear the list before the reload.
                page = 1;
                initData();
            }
        });

        receive_new_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (!hasNextPage) {
                    // No further page exists, so the load-more state is ended without a request.
                    refreshLayout.finishLoadMore();
                    return;
                }

                // Advanced before requesting. For example, after page 3 the next load-more fetches
                // page 4.
                page++;
                initData();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Repeated taps within the double-click window are dropped, so one content request
                // is sent per tap.
                if (MyUtils.isFastDoubleClick()) {
                    MyLog.i("dddd","点击拦截");
                    return;
                }
                ReceiveNewBean bean = receiveNewBeans.get(position);
                // The row's `aimId`, not its own id, identifies the content to open.
                getContentInfo(bean.getAimId());
            }
        });
    }

    /**
     * 获取内容的详细信息.查询这个图片或视频的详细信息。jump to 播放界面
     *
     * @param contentId
     */
    final void getContentInfo(String contentId) {
        // Reads `fileType` from the `/content/{contentId}` reply. "1" opens `PlayerActivity` with
        // `video_info`, and "2" opens `ImageActivity` with `image_info`, both carrying the full
        // response text. Other values open nothing.
        TowerHttpUtils.Get("/content/" + contentId).build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                MyLog.i("dddd", "/content/ : " + response);
                JSONObject jsonObject = JSON.parseObject(response);
                String fileType = jsonObject.getString("fileType");
                if (fileType.equals("1")) {
                    //视频
                    Intent intent = new Intent(ReceiveNewAboutActivity.this, PlayerActivity.class);
                    intent.putExtra("video_info", response);
                    startActivity(intent);
                } else if (fileType.equals("2")) {
                    //图片
                    Intent intent = new Intent(ReceiveNewAboutActivity.this, ImageActivity.class);
                    intent.putExtra("image_info", response);
                    startActivity(intent);
                }
            }
        });
    }

    private void initData() {
        // A page-1 load drops the previous rows and refreshes the view before the request.
        if (page == 1) {
            receiveNewBeans.clear();
            adapter.notifyDataSetChanged();
        }
        //后续
        TowerHttpUtils.Get("/circle/collectNews/page")
                .addParams("date", "")
                .addParams("pageNum", "" + page)
                .addParams("pageSize", "10")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        MyLog.i("dddd", "/circle/collectNews/page : " + response);
                        JSONObject jsonObject = JSON.parseObject(response);
                        // A single feed decides whether load-more may request another page.
                        hasNextPage = jsonObject.getBoolean("hasNextPage");
                        JSONArray jsonArray = jsonObject.getJSONArray("news");
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // Each `news` element is reserialized and mapped onto
                            // `ReceiveNewBean`, then appended after the existing rows.
                            ReceiveNewBean bean = JSON.parseObject(object.toJSONString(), ReceiveNewBean.class);
                            receiveNewBeans.add(bean);
                        }
                        // Shows the appended rows and ends whichever indicator, refresh or
                        // load-more, triggered this load.
                        adapter.notifyDataSetChanged();
                        receive_new_refresh.finishRefresh();
                        receive_new_refresh.finishLoadMore();

                    }
                });
    }
}
