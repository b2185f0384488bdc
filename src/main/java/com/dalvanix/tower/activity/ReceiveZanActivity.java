/*
 * Shows a paged list of praise notifications fetched from "/circle/praiseNews/page", ten per page,
 * and opens the praised content when an item is tapped. initView wires the RecyclerView, adapter
 * and SmartRefreshLayout, then initData loads page 1. Pull-to-refresh resets the page to 1, and
 * load-more advances it only while the last response reported hasNextPage. Every page goes into
 * the one receiveZanBeans list behind the adapter: page 1 clears it and later pages append to it.
 * Tapping an item requests "/content/<aimId>" and picks the video or image viewer from the
 * response's fileType.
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
import com.dalvanix.tower.adapter.ReceiveZanAdpater;
import com.dalvanix.tower.annotation.BanMoreClick;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.ReceiveZanBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class ReceiveZanActivity extends BaseActivity {

    RecyclerView receive_zan_recycler;
    ReceiveZanAdpater adpater;
    /**
     * The adapter is built over this same list, and initData changes it in place and then calls
     * notifyDataSetChanged, so it must not be swapped for a new list.
     */
    ArrayList<ReceiveZanBean> receiveZanBeans = new ArrayList<>();
    SmartRefreshLayout receive_zan_refresh;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_zan);
        // initView must run first, because initData uses adpater, which initView creates.
        initView();
        initData();
    }

    /**
     * Page number for the next request, starting at 1; refresh sets it back to 1 and load-more
     * increments it.
     */
    int page = 1;
    /**
     * Taken from the server's hasNextPage on each response; it is false until the first response
     * arrives, so an early load-more only closes the footer.
     */
    boolean hasNextPage;
    private void initView() {
        receive_zan_recycler = findViewById(R.id.receive_zan_recycler);
        receive_zan_recycler.setLayoutManager(new LinearLayoutManager(this));
        adpater = new ReceiveZanAdpater(R.layout.itme_receive_zan,receiveZanBeans);
        receive_zan_refresh = findViewById(R.id.receive_zan_refresh);
        receive_zan_recycler.setAdapter(adpater);
        receive_zan_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1 ;
                initData();
            }
        });
        receive_zan_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // No request is made when there is no further page, so the footer has to be closed
                // here.
                if(!hasNextPage){
                    refreshLayout.finishLoadMore();
                    return;
                }
                page ++;
                initData();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReceiveZanActivity.this.finish();
            }
        });

        // @BanMoreClick is woven by the click-throttling aspect
        adpater.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @BanMoreClick
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position can index receiveZanBeans directly because the adapter was built over
                // that same list.
                ReceiveZanBean receiveZanBean = receiveZanBeans.get(position);
                getContentInfo(receiveZanBean.getAimId());
            }

        });

    }

    /**
     * 获取点击详情具体信息，视频还是 图片
     * @param  contentId
     */
    final void getContentInfo(String contentId) {
        TowerHttpUtils.Get("/content/"+contentId)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String result) {
                        MyLog.i("dddd","/content/ : "+result);
                        String fileType  = JSON.parseObject(result).getString("fileType");
                        // fileType "1" opens PlayerActivity and "2" opens ImageActivity, each
                        // receiving the raw response JSON as an extra; any other value opens
                        // nothing.
                        if(fileType.equals("1")){
                            Intent intent = new Intent(ReceiveZanActivity.this, PlayerActivity.class);
                            intent.putExtra("video_info",result);
                            startActivity(intent);
                        }
                            // 图片
                        else if(fileType.equals("2")){
                            Intent intent = new Intent(ReceiveZanActivity.this, ImageActivity.class);
                            intent.putExtra("image_info",result);
                            startActivity(intent);
                        }
                    }
                });
    }

    private void initData(){

        // Page 1 is a fresh load, so the old items are dropped before the request is sent and the
        // list empties at once.
        if(page == 1 ){
            receiveZanBeans.clear();
            adpater.notifyDataSetChanged();
        }
        TowerHttpUtils.Get("/circle/praiseNews/page")
                .addParams("date","")
                .addParams("pageNum",""+page)
                .addParams("pageSize","10")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String result) {
                        MyLog.i("dddd","/circle/praiseNews/page : "+result);
                        JSONObject jsonObject = JSON.parseObject(result);
                        hasNextPage =  jsonObject.getBoolean("hasNextPage");
                        JSONArray jsonArray = jsonObject.getJSONArray("news");
                        for (int i = 0;i<jsonArray.size();i++){
                            ReceiveZanBean receiveZanBean = JSON.parseObject(jsonArray.getJSONObject(i).toJSONString(),ReceiveZanBean.class);
                            receiveZanBeans.add(receiveZanBean);
                        }
                        // Both finish calls run on every response because one callback serves both
                        // refresh and load-more.
                        adpater.notifyDataSetChanged();
                        receive_zan_refresh.finishLoadMore();
                        receive_zan_refresh.finishRefresh();
                    }
                });
    }
}
