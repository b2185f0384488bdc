/*
 * Shows the user's received comments as one paged list built from two server feeds: comment news
 * and remind news. Each load sends the same page number to both feeds and appends each response to
 * the shared `receiveCommentBeans` list. Rows are tagged with `setComment(true)` for comment news
 * and `setComment(false)` for remind news. Pull-to-refresh resets to page 1, which clears the
 * list, and load-more advances the page only while `hasNextPage` is true. Tapping a row loads that
 * content and opens the video player or the image viewer, depending on its `fileType`.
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
import com.dalvanix.tower.adapter.ReceiveCommentAdapter;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.ReceiveCommentBean;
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
 * 收到的评论界面
 */
public class ReceiveCommentActivity extends BaseActivity {

    /**
     * Rows behind the adapter; this list object is passed to the adapter in `initView`, and each
     * change here is followed by `notifyDataSetChanged`.
     */
    ArrayList<ReceiveCommentBean> receiveCommentBeans = new ArrayList<>();
    private RecyclerView receive_comment_recycler;
    private ReceiveCommentAdapter adapter;
    private SmartRefreshLayout receive_comment_refresh;
    /**
     * 1-based page number sent as `pageNum` to both feeds. It is reset to 1 on refresh and
     * incremented on load-more.
     */
    int page = 1;
    /**
     * Gate for load-more. It is cleared at the start of each `initData` and then set from the feed
     * responses.
     */
    boolean hasNextPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_comment);
        // `initView` must run first, because `initData` uses the adapter and the refresh layout
        // that it assigns.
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
        receive_comment_recycler = findViewById(R.id.receive_comment_recycler);
        adapter = new ReceiveCommentAdapter(R.layout.item_receive_comment, receiveCommentBeans);
        receive_comment_recycler.setLayoutManager(new LinearLayoutManager(this));
        receive_comment_recycler.setAdapter(adapter);

        receive_comment_refresh = findViewById(R.id.receive_comment_refresh);
        receive_comment_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // With `page` back at 1, `initData` empties the list before the fresh first page
                // arrives.
                page = 1;
                initData();
            }
        });

        receive_comment_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (!hasNextPage) {
                    // No further page exists, so the load-more state is ended here without sending
                    // a request.
                    refreshLayout.finishLoadMore();
                    return;
                }

                // The page is advanced before the request. For example, after page 1 has loaded,
                // one load-more asks both feeds for page 2.
                page++;
                initData();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Repeated taps within the double-click window are ignored, so one content request
                // is sent per tap.
                if (MyUtils.isFastDoubleClick()) {
                    MyLog.i("dddd","点击拦截");
                    return;
                }
                // `position` indexes the same list the adapter shows, so it picks the tapped row.
                ReceiveCommentBean bean = receiveCommentBeans.get(position);
                getContentInfo(bean.getContentId());
            }
        });
    }

    /**
     * 获取内容的详细信息.查询这个图片或视频的详细信息。jump to 播放界面
     *
     * @param contentId
     */
    final void getContentInfo(String contentId) {
        // Requests `/content/{contentId}` and reads `fileType` from the reply. "1" opens
        // `PlayerActivity` and "2" opens `ImageActivity`, each receiving the whole raw response as
        // an extra. Any other value opens nothing.
        TowerHttpUtils.Get("/content/" + contentId).build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                MyLog.i("dddd", "/content/ : " + response);
                JSONObject jsonObject = JSON.parseObject(response);
                String fileType = jsonObject.getString("fileType");
                if (fileType.equals("1")) {
                    //视频
                    Intent intent = new Intent(ReceiveCommentActivity.this, PlayerActivity.class);
                    intent.putExtra("video_info", response);
                    startActivity(intent);
                } else if (fileType.equals("2")) {
                    //图片
                    Intent intent = new Intent(ReceiveCommentActivity.this, ImageActivity.class);
                    intent.putExtra("image_info", response);
                    startActivity(intent);
                }
            }
        });
    }


    private void initData() {
        // Page 1 means a fresh load, so old rows are dropped and the view is updated before the
        // requests go out.
        if (page == 1) {
            receiveCommentBeans.clear();
            adapter.notifyDataSetChanged();
        }
        // Starting from false means a true left over from the previous page cannot enable
        // load-more for this one.
        hasNextPage = false;
        //评论
        TowerHttpUtils.Get("/circle/commentNews/page")
                .addParams("date", "")
                .addParams("pageNum", "" + page)
                .addParams("pageSize", "10")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        MyLog.i("dddd", "/circle/commentNews/page : " + response);
                        JSONObject jsonObject = JSON.parseObject(response);
                        // Both callbacks write this flag, so it is true if either feed has
                        // a next page.
                        hasNextPage |= jsonObject.getBoolean("hasNextPage");
                        // Each element of `news` is reserialized and mapped onto
                        // `ReceiveCommentBean`.
                        JSONArray jsonArray = jsonObject.getJSONArray("news");
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            ReceiveCommentBean bean = JSON.parseObject(object.toJSONString(), ReceiveCommentBean.class);
                            // Marks rows that came from the comment-news feed.
                            bean.setComment(true);
                            receiveCommentBeans.add(bean);
                        }
                        // Both callbacks run this same finish sequence. The indicator ends when
                        // the first reply arrives, and each feed's rows are appended in whichever
                        // order the replies come back.
                        adapter.notifyDataSetChanged();
                        receive_comment_refresh.finishRefresh();
                        receive_comment_refresh.finishLoadMore();

                    }
                });
        // Second feed, with the same page number and a page size of 10, so one page step can add
        // rows from both feeds.
        TowerHttpUtils.Get("/circle/remindNews/page")
                .addParams("date", "")
                .addParams("pageNum", "" + page)
                .addParams("pageSize", "10")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        MyLog.i("dddd", "/circle/remindNews/page : " + response);
                        JSONObject jsonObject = JSON.parseObject(response);
                        hasNextPage |= jsonObject.getBoolean("hasNextPage");
                        JSONArray jsonArray = jsonObject.getJSONArray("news");
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            ReceiveCommentBean bean = JSON.parseObject(object.toJSONString(), ReceiveCommentBean.class);
                            // Marks rows from the remind-news feed as not comments.
                            bean.setComment(false);
                            receiveCommentBeans.add(bean);
                        }
                        adapter.notifyDataSetChanged();
                        receive_comment_refresh.finishRefresh();
                        receive_comment_refresh.finishLoadMore();

                    }
                });
    }
}
