package com.dalvanix.tower.fragment;

import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.TaQuanDynamicAdapter;
import com.dalvanix.tower.base.BaseFragment;
import com.dalvanix.tower.bean.VideoInfoBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class TaQuanDynamicFragment extends BaseFragment {


    private RecyclerView fragment_taquan_recycler;
    private int x;
    private int y;
    private int page = 1;
    private TaQuanDynamicAdapter adapter;
    private ArrayList<VideoInfoBean> tqDtBeans = new ArrayList<>();
    private SmartRefreshLayout taquan_dynamic_smartrefresh;
    private boolean hasNextPage;

    @Override
    protected void init(View view) {
        super.init(view);
        x = MyUtils.getScreenWidth(getActivity())/2;
        y = MyUtils.getScreenHeight(getActivity())/2;


        fragment_taquan_recycler = view.findViewById(R.id.fragment_taquan_recycler);
        taquan_dynamic_smartrefresh = view.findViewById(R.id.taquan_dynamic_smartrefresh);
        adapter = new TaQuanDynamicAdapter(R.layout.itme_taquan_dynamic,tqDtBeans);
        fragment_taquan_recycler.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL));
        fragment_taquan_recycler.setAdapter(adapter);
        fragment_taquan_recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    View view = fragment_taquan_recycler.findChildViewUnder(x, y);
                    adapter.plyaerVideo(view,fragment_taquan_recycler.getChildAdapterPosition(view));
                }
            }

        });

        taquan_dynamic_smartrefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                initData();
            }
        });

        taquan_dynamic_smartrefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
               if (!hasNextPage){
                   refreshLayout.finishLoadMore();
                   return;
               }
               page++;
               initData();
            }
        });

        if (tqDtBeans.size()==0){
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.mediaStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.mediaPause();
    }

    private void initData() {
        TowerHttpUtils.Get("/circle/friendContents/page")
                .addParams("date","")
                .addParams("pageNum",""+page)
                .addParams("pageSize","10")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String s) {
                        MyLog.i("dddd","/circle/friendContents/page :"+s);
                        JSONObject jsonObject = JSON.parseObject(s);
                        hasNextPage = jsonObject.getBoolean("hasNextPage");
                        JSONArray jsonArray = jsonObject.getJSONArray("contents");
                        if (jsonArray==null){
                            taquan_dynamic_smartrefresh.finishRefresh();
                            taquan_dynamic_smartrefresh.finishLoadMore();
                            return;
                        }
                        if (page==1){
                            tqDtBeans.clear();
                        }
                        for (int i = 0; i < jsonArray.size(); i++) {
                            VideoInfoBean videoInfoBean = JSON.parseObject(jsonArray.getJSONObject(i).toJSONString(), VideoInfoBean.class);
                            tqDtBeans.add(videoInfoBean);
                        }
                        adapter.notifyDataSetChanged();
                        taquan_dynamic_smartrefresh.finishRefresh();
                        taquan_dynamic_smartrefresh.finishLoadMore();

                        new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    View view = fragment_taquan_recycler.findChildViewUnder(x, y);
                                    adapter.plyaerVideo(view,fragment_taquan_recycler.getChildAdapterPosition(view));
                                }
                            },1000);
                    }
                });
    }

    @Override
    protected int setLayoutID() {
        return R.layout.fragment_taquan_dynamic;
    }
}
