/*
 * Lists liked content items from /praise/content in a two-column grid, using the recycler and
 * refresh views from BaseZanFragment. The page, hasNextPage and the list behind DianZanAdapter are
 * shared by the refresh and load-more listeners and by initData's callback. Page 1 replaces the
 * list and later pages append to it. Tapping an item fetches its full record and opens
 * VideoActivity for file type "1" or ImageActivity for "2", with type 5. Before launching, it
 * stores the earlier items of the same file type in VideoInfoTool.
 */
package com.dalvanix.tower.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvanix.tower.R;
import com.dalvanix.tower.activity.ImageActivity;
import com.dalvanix.tower.activity.VideoActivity;
import com.dalvanix.tower.adapter.DianZanAdapter;
import com.dalvanix.tower.annotation.BanMoreClick;
import com.dalvanix.tower.bean.VideoInfoBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.VideoInfoTool;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class DZanCtFragment extends BaseZanFragment {
    private DianZanAdapter adapter;
    /**
     * Set from each response, and checked by the load-more listener before it increases page.
     */
    private boolean hasNextPage;

    /**
     * Backs DianZanAdapter, and click positions index straight into it.
     */
    ArrayList<VideoInfoBean> dianZanBeans = new ArrayList<>();


    /**
     * One-based pageNum sent with each request.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        // Relies on super.onCreateView having assigned d_zan_recycler and zan_refresh.
        d_zan_recycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new DianZanAdapter(R.layout.item_d_zan, dianZanBeans);
        d_zan_recycler.setAdapter(adapter);


        zan_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Page 1 makes initData clear the current items before fetching.
                page = 1;
                initData();
            }
        });

        zan_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // On the last page, the indicator is closed and no request is sent.
                if (!hasNextPage) {
                    zan_refresh.finishLoadMore();
                    return;
                }

                page++;
                initData();
                // This is called right after the request is queued. The response callback closes
                // the indicator again later.
                refreshLayout.finishLoadMore();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @BanMoreClick
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter is built on dianZanBeans, so the position indexes it directly. File
                // types other than "1" and "2" are ignored.
                VideoInfoBean dianZanBean = dianZanBeans.get(position);

                if (dianZanBean.getFileType().equals("1")) {
                    getContentInfo(dianZanBean.getId(), position);

                } else if (dianZanBean.getFileType().equals("2")) {
                    getContentPicInfo(dianZanBean.getId(), position);

                }
            }
        });
    }

    /**
     * Fetches the full record and passes the raw body to VideoActivity as "video_info". It stores
     * only the file type "1" items before the tapped position. For example, with [image, video,
     * video] and position 2, indexes 0 and 1 are scanned and only the video at 1 is stored.
     */
    final void getContentInfo(String contentId, int position) {
        TowerHttpUtils.Get("/content/" + contentId)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String body) {
                        MyLog.i("dddd", "/content/ : " + body);
                        Intent intent = new Intent(getActivity(), VideoActivity.class);
                        intent.putExtra("video_info", body);
                        // This fragment sends type 5, while CollectFragment sends 7 for the same
                        // activity.
                        intent.putExtra("type", 5);

                        ArrayList<VideoInfoBean> arrayList = new ArrayList<>();
                        for (int i = 0; i < position; i++) {
                            VideoInfoBean videoInfoBean = dianZanBeans.get(i);
                            if (videoInfoBean.getFileType().equals("1")) {
                                arrayList.add(videoInfoBean);
                            }
                        }
                        // The list travels through the VideoInfoTool singleton, so it has to be
                        // set before the activity starts.
                        VideoInfoTool.getInstance().setVideoInfoBeans(arrayList);

                        getActivity().startActivity(intent);
                    }
                });
    }

    /**
     * Image counterpart of getContentInfo. It puts the body in "image_info" and keeps only earlier
     * file type "2" items. For example, [image, image, video] with position 2 stores indexes 0 and
     * 1.
     */
    final void getContentPicInfo(String contentId, int position) {
        TowerHttpUtils.Get("/content/" + contentId)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String body) {
                        MyLog.i("dddd", "/content/ : " + body);
                        Intent intent = new Intent(getActivity(), ImageActivity.class);
                        intent.putExtra("image_info", body);
                        intent.putExtra("type", 5);

                        ArrayList<VideoInfoBean> arrayList = new ArrayList<>();
                        for (int i = 0; i < position; i++) {
                            VideoInfoBean videoInfoBean = dianZanBeans.get(i);
                            if (videoInfoBean.getFileType().equals("2")) {
                                arrayList.add(videoInfoBean);
                            }
                        }
                        VideoInfoTool.getInstance().setVideoInfoBeans(arrayList);
                        getActivity().startActivity(intent);
                    }
                });

    }


    /**
     * The adapter must already exist, because a first-page load clears the list and notifies it
     * before the request.
     */
    private void initData() {
        if (page == 1) {
            dianZanBeans.clear();
            adapter.notifyDataSetChanged();
        }

        // Asks for 10 items of the current page. The response is parsed asynchronously into
        // dianZanBeans.
        TowerHttpUtils.Get("/praise/content")
                .addParams("type", "")
                .addParams("pageNum", "" + page)
                .addParams("pageSize", "10")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String body) {
                        MyLog.i("dddd", "/praise/content : " + body);
                        JSONObject jsonObject = JSON.parseObject(body);
                        // This value decides whether the next load-more sends a request.
                        hasNextPage = jsonObject.getBoolean("hasNextPage");
                        JSONArray contents = jsonObject.getJSONArray("contents");
                        for (int i = 0; i < contents.size(); i++) {
                            JSONObject jo = contents.getJSONObject(i);
                            // Each content object is serialised again and bound onto VideoInfoBean
                            // by field name, the same bean type CollectFragment uses.
                            VideoInfoBean dianZanBean = JSON.parseObject(jo.toJSONString(), VideoInfoBean.class);
                            dianZanBeans.add(dianZanBean);
                        }
                        adapter.notifyDataSetChanged();

                        // Both indicators are closed, because the same callback handles refresh
                        // and load-more.
                        zan_refresh.finishLoadMore();
                        zan_refresh.finishRefresh();
                    }
                });
    }

}
