/*
 * Shows paged search results for a keyword in a two-column grid, and opens a tapped item in a
 * video or image screen. init builds the list and its listeners and loads the first page. initData
 * is the single loader, used by the first load, refresh, load-more and any caller passing a new
 * keyword, and all of them share the keyWord, page and hasNextPage fields. A tap fetches the
 * item's full details by id before starting the next activity. setKeyWord or initData may be
 * called before the view exists; only the keyword is kept then, and init sends the request.
 */
package com.dalvanix.tower.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvanix.tower.R;
import com.dalvanix.tower.activity.ImageActivity;
import com.dalvanix.tower.activity.VideoActivity;
import com.dalvanix.tower.adapter.SearchContentAdapter;
import com.dalvanix.tower.base.BaseFragment;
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

public class SearchContentFragment extends BaseFragment {

    private RecyclerView search_content_recycler;
    private ArrayList<VideoInfoBean> searchContentBeans = new ArrayList<>();
    private SearchContentAdapter adapter;
    private SmartRefreshLayout content_refresh;
    private String keyWord = "";
    private int page = 1;
    private boolean hasNextPage;


    /**
     * The adapter shares searchContentBeans, so the loaders update that list in place instead of
     * handing the adapter a new one.
     */
    @Override
    protected void init(View v) {
        super.init(v);
        search_content_recycler = v.findViewById(R.id.search_content_recycler);
        content_refresh = v.findViewById(R.id.content_refresh);
        search_content_recycler.setLayoutManager(new GridLayoutManager(getActivity(),2));
        adapter = new SearchContentAdapter(R.layout.itme_search_content, searchContentBeans);
        search_content_recycler.setAdapter(adapter);
        content_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Going back to page 1 makes initData clear the grid and reload from the start
                // with the same keyword.
                page = 1;
                initData(keyWord);
            }
        });

        content_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more only asks for another page when the last response set hasNextPage;
                // otherwise it just stops the spinner.
                if (!hasNextPage){
                    refreshLayout.finishLoadMore();
                    return;
                }
                page++;
                initData(keyWord);
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position indexes searchContentBeans directly. fileType "1" opens the video
                // screen, "2" opens the image screen, and any other value does nothing.
                VideoInfoBean videoInfoBean = searchContentBeans.get(position);
                if (videoInfoBean.getFileType().equals("1")){
                    getContentInfo(videoInfoBean.getId(),position);
                }else if (videoInfoBean.getFileType().equals("2")){
                    getContentPicInfo(videoInfoBean.getId(),position);
                }
            }
        });
        initData(keyWord);
    }

    public void setKeyWord(String keyWord){
        this.keyWord = keyWord;
    }

    /**
     * A keyword that differs from the stored one forces page 1, even on load-more, so a new search
     * never appends to old results. Page 1 clears the list and notifies at once. With no adapter
     * yet, that is before init, only the keyword is recorded. Example: stored "cat" on page 3,
     * then initData("dog") sets page 1, clears the list and requests name=dog with pageNum=1.
     */
    public void initData(String keyWord){

        if (!this.keyWord.equals(keyWord)){
            page = 1;
        }
        this.keyWord = keyWord;
        if(page == 1){
            searchContentBeans.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        if (adapter == null){
            return;
        }

        TowerHttpUtils.Get("/show/searchContent/page")
                .addParams("name",keyWord)
                .addParams("date","")
                .addParams("pageNum",""+page)
                .addParams("pageSize","10")
                .build().execute(new TowerStringCallback() {
            // Inside this callback keyWord is initData's parameter, captured when the request was
            // sent, while SearchContentFragment.this.keyWord holds the latest one.
            @Override
            public void parse(String response) {
                MyLog.i("dddd","/show/searchContent/page : "+response);
                // A response for a keyword that is no longer current is ignored.
                if (!keyWord.equals(SearchContentFragment.this.keyWord)) {
                    return;
                }
                // Each element of contents is serialised again, bound to VideoInfoBean and
                // appended after the items already shown.
                JSONObject jsonObject = JSON.parseObject(response);
                hasNextPage = jsonObject.getBoolean("hasNextPage");
                JSONArray jsonArray = jsonObject.getJSONArray("contents");
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    VideoInfoBean videoInfoBean = JSON.parseObject(jsonObject1.toJSONString(), VideoInfoBean.class);
                    searchContentBeans.add(videoInfoBean);
                }
                adapter.notifyDataSetChanged();
                content_refresh.finishRefresh();
                content_refresh.finishLoadMore();


            }
        });
    }

    @Override
    protected int setLayoutID() {
        return R.layout.fragment_search_content;
    }

    /**
     * Passes the raw JSON response, not a parsed bean, as video_info, along with type 10 and the
     * current keyword. Before starting, it gathers the items above the tapped position whose
     * fileType is "1" and hands them to the VideoInfoTool singleton. For example, with fileTypes
     * 1,2,1,1 and a tap on index 3, the list holds items 0 and 2 but not the tapped item.
     */
    private void getContentInfo(String id, int position){
        TowerHttpUtils.Get("/content/" + id)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        MyLog.i("dddd","/content/ : "+response);
                        Intent intent = new Intent(getActivity(), VideoActivity.class);
                        intent.putExtra("video_info",response);
                        intent.putExtra("type",10);
                        intent.putExtra("searchName",keyWord);
                        ArrayList<VideoInfoBean> videoInfoBeans = new ArrayList<>();
                        for (int i = 0; i < position; i++) {
                            VideoInfoBean videoInfoBean = searchContentBeans.get(i);
                            if (videoInfoBean.getFileType().equals("1")){
                                videoInfoBeans.add(videoInfoBean);
                            }
                        }
                        VideoInfoTool.getInstance().setVideoInfoBeans(videoInfoBeans);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Follows the same flow as getContentInfo, but for images. The response goes in image_info,
     * and only earlier items with fileType "2" are gathered.
     */
    private void getContentPicInfo(String id, int position){
        TowerHttpUtils.Get("/content/" + id)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        MyLog.i("dddd","/content/ : "+response);
                        Intent intent = new Intent(getActivity(), ImageActivity.class);
                        intent.putExtra("image_info",response);
                        intent.putExtra("type",10);
                        intent.putExtra("searchName",keyWord);
                        ArrayList<VideoInfoBean> videoInfoBeans = new ArrayList<>();
                        for (int i = 0; i < position; i++) {
                            VideoInfoBean videoInfoBean = searchContentBeans.get(i);
                            if (videoInfoBean.getFileType().equals("2")){
                                videoInfoBeans.add(videoInfoBean);
                            }
                        }
                        VideoInfoTool.getInstance().setVideoInfoBeans(videoInfoBeans);
                        startActivity(intent);
                    }
                });
    }
}
