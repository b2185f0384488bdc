/*
 * Shows one of two paged collection lists in a two-column grid, chosen by type: 1 lists content
 * items from /collect/content and 2 lists musters from /collect/muster. initView builds the
 * matching adapter over a list field that the network callbacks fill in place. page and
 * hasNextPage are shared between the refresh and load-more listeners and the two loaders. Page 1
 * clears the list, and later pages append to it. Tapping a content item fetches its detail and
 * opens a video or image screen. Tapping a muster opens CompilationsInfoActivity.
 */
package com.dalvanix.tower.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvanix.tower.R;
import com.dalvanix.tower.activity.CompilationsInfoActivity;
import com.dalvanix.tower.activity.ImageActivity;
import com.dalvanix.tower.activity.VideoActivity;
import com.dalvanix.tower.adapter.MyCollectAdapter;
import com.dalvanix.tower.adapter.MyCollectCtAdapter;
import com.dalvanix.tower.base.BaseFragment;
import com.dalvanix.tower.bean.MyCollectBean;
import com.dalvanix.tower.bean.VideoInfoBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.VideoInfoTool;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class CollectFragment extends BaseFragment {
    /**
     * Backs the type 2 adapter, which is built on this same list instance, so it is only changed
     * in place.
     */
    ArrayList<MyCollectBean> myCollectBeans = new ArrayList<>();
    /**
     * Backs the type 1 adapter, and item click positions index straight into it.
     */
    ArrayList<VideoInfoBean> videoInfoBeans = new ArrayList<>();
    RecyclerView collect_recycler;
    SmartRefreshLayout collect_refresh;
    MyCollectAdapter adapter;
    MyCollectCtAdapter ctAdapter;
    /**
     * One-based page number sent as pageNum. It is reset to 1 on refresh and increased before each
     * load-more.
     */
    int page = 1;
    /**
     * Taken from the last response, and read by the load-more listener to decide whether to
     * request another page.
     */
    boolean hasNextPage;
    /**
     * Read only in initView and initData, so setType has to be called before onCreateView to take
     * effect.
     */
    int type = 1;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collect, null);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        collect_refresh = view.findViewById(R.id.collect_refresh);
        collect_recycler = view.findViewById(R.id.collect_recycler);
        // Both list types use a two-column vertical staggered grid.
        collect_recycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Only one adapter is created. If type is neither 1 nor 2, no adapter is set and initData
        // issues no request.
        if (type == 1) {
            ctAdapter = new MyCollectCtAdapter(R.layout.item_my_collect, videoInfoBeans);
            collect_recycler.setAdapter(ctAdapter);

            ctAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The adapter was built on videoInfoBeans, so the click position is a valid
                    // index into it.
                    VideoInfoBean videoInfoBean = videoInfoBeans.get(position);
                    // File type "1" goes to the video flow and "2" to the image flow. Any other
                    // value does nothing on tap.
                    if (videoInfoBean.getFileType().equals("1")) {
                        getContentInfo(videoInfoBean.getId(), position);
                    } else if (videoInfoBean.getFileType().equals("2")) {
                        getContentPicInfo(videoInfoBean.getId(), position);
                    }
                }
            });
        } else if (type == 2) {
            adapter = new MyCollectAdapter(R.layout.item_my_collect, myCollectBeans);
            collect_recycler.setAdapter(adapter);

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    MyCollectBean myCollectBean = myCollectBeans.get(position);

                    Intent intent = new Intent(getActivity(), CompilationsInfoActivity.class);
                    intent.putExtra("musterId", myCollectBean.getMusterId());
                    startActivity(intent);
                }
            });
        }

        collect_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to page 1 makes the loader clear the current items before fetching, so
                // the list is replaced rather than appended to.
                page = 1;
                initData();
            }
        });

        collect_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // No request is made past the last page, but the load-more indicator is still
                // closed.
                if (!hasNextPage) {
                    refreshLayout.finishLoadMore();
                    return;
                }

                // Increased before the request, so the next page is appended to the items already
                // shown.
                page++;
                initData();
            }
        });
    }


    private void initData() {
        if (type == 1) {
            initContent();
        } else if (type == 2) {
            initCpData();
        }
    }

    private void initContent() {
        // A first-page load empties the list and redraws at once, so stale items are not kept
        // under the new results.
        if (videoInfoBeans != null && page == 1) {
            videoInfoBeans.clear();
            ctAdapter.notifyDataSetChanged();
        }

        // Asks for the current page with 10 items per page. The callback fills videoInfoBeans
        // asynchronously.
        TowerHttpUtils.Get("/collect/content")
                .addParams("type", "")
                .addParams("pageNum", "" + page)
                .addParams("pageSize", "10")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String body) {
                        MyLog.i("dddd", "/collect/content : " + body);
                        JSONObject jsonObject = JSON.parseObject(body);
                        hasNextPage = jsonObject.getBoolean("hasNextPage");
                        JSONArray videos = jsonObject.getJSONArray("contents");
                        // A missing contents array is treated as empty, so the refresh and
                        // load-more indicators are still closed below.
                        if (videos == null) {
                            videos = new JSONArray();
                        }

                        for (int i = 0; i < videos.size(); i++) {
                            // Each element is serialised again and bound onto VideoInfoBean by
                            // field name.
                            VideoInfoBean videoInfoBean = JSON.parseObject(videos.getJSONObject(i).toJSONString(), VideoInfoBean.class);
                            videoInfoBeans.add(videoInfoBean);
                        }

                        ctAdapter.notifyDataSetChanged();

                        // Both indicators are closed, because the same callback serves a
                        // pull-to-refresh and a load-more.
                        collect_refresh.finishRefresh();
                        collect_refresh.finishLoadMore();
                    }
                });
    }

    private void initCpData() {
        // Same first-page reset as initContent, applied to the muster list and its adapter.
        if (myCollectBeans != null && page == 1) {
            myCollectBeans.clear();
            adapter.notifyDataSetChanged();
        }

        TowerHttpUtils.Get("/collect/muster")
                .addParams("pageNum", "" + page)
                .addParams("pageSize", "10")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String body) {
                        MyLog.i("dddd", "/collect/muster : " + body);
                        JSONObject jsonObject = JSON.parseObject(body);
                        hasNextPage = jsonObject.getBoolean("hasNextPage");
                        // A missing musters array falls back to an empty one, as in initContent.
                        JSONArray musters = jsonObject.getJSONArray("musters");
                        if (musters == null) {
                            musters = new JSONArray();
                        }

                        for (int i = 0; i < musters.size(); i++) {
                            JSONObject jo = musters.getJSONObject(i);

                            // Built field by field rather than bound: "url" becomes the cover,
                            // "id" becomes the muster ID, and the item type is fixed at 3.
                            MyCollectBean myCollectBean = new MyCollectBean();


                            String title = jo.getString("title");
                            String cover = jo.getString("url");
                            String id = jo.getString("id");

                            myCollectBean.setTitle(title);
                            myCollectBean.setMusterId(id);
                            myCollectBean.setCover_url(cover);
                            myCollectBean.setType(3);

                            myCollectBeans.add(myCollectBean);
                        }

                        adapter.notifyDataSetChanged();
                        collect_refresh.finishRefresh();
                        collect_refresh.finishLoadMore();
                    }
                });
    }


    /**
     * Fetches the full record for one content item and passes the raw response body to
     * VideoActivity under "video_info", with type 7. Before launching, it stores in VideoInfoTool
     * the file type "1" items that come before the tapped one. For example, items [video, image,
     * video, video] with position 3 scan indexes 0 to 2 and store the two videos at 0 and 2. The
     * tapped item is not in the list.
     */
    private void getContentInfo(String contentId, int position) {
        TowerHttpUtils.Get("/content/" + contentId)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String body) {
                        MyLog.i("dddd", "/content/ : " + body);
                        Intent intent = new Intent(getActivity(), VideoActivity.class);
                        intent.putExtra("video_info", body);
                        intent.putExtra("type", 7);


                        ArrayList<VideoInfoBean> arrayList = new ArrayList<>();
                        for (int i = 0; i < position; i++) {
                            VideoInfoBean videoInfoBean = videoInfoBeans.get(i);
                            if (videoInfoBean.getFileType().equals("1")) {
                                arrayList.add(videoInfoBean);
                            }
                        }
                        // The list is handed over through the VideoInfoTool singleton rather than
                        // through the intent, so it must be set before startActivity.
                        VideoInfoTool.getInstance().setVideoInfoBeans(arrayList);

                        startActivity(intent);
                    }
                });

    }

    /**
     * Same flow as getContentInfo, but it opens ImageActivity with the body under "image_info". It
     * keeps only earlier file type "2" items. With [image, video, image] and position 2, only
     * index 0 is stored.
     */
    private void getContentPicInfo(String contentId, int position) {
        TowerHttpUtils.Get("/content/" + contentId)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String body) {
                        MyLog.i("dddd", "/content/ : " + body);

                        Intent intent = new Intent(getActivity(), ImageActivity.class);
                        intent.putExtra("image_info", body);
                        intent.putExtra("type", 7);

                        ArrayList<VideoInfoBean> arrayList = new ArrayList<>();
                        for (int i = 0; i < position; i++) {
                            VideoInfoBean videoInfoBean = videoInfoBeans.get(i);
                            if (videoInfoBean.getFileType().equals("2")) {
                                arrayList.add(videoInfoBean);
                            }
                        }
                        VideoInfoTool.getInstance().setVideoInfoBeans(arrayList);
                        startActivity(intent);
                    }
                });

    }
}
