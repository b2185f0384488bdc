/*
 * Shows one of three lists in a single RecyclerView, and which list is chosen once from the type
 * string when the view is built. Type "1" loads an unpaged list from /shop/recommend, type "2"
 * turns the musters array from /shop/condition into FuWuBean items, and any other type, including
 * the empty default, parses the contents array of that same endpoint into VideoInfoBean items.
 * Pull-to-refresh, load-more and the topic picker all lead back into these three loaders, sharing
 * the page counter, hasNextPage flag and topicId with them. Each loader fills a list the matching
 * adapter already holds, so it changes that list in place and then notifies the adapter. setType
 * has to be called before the view is created, because initView reads it only once.
 */
package com.dalvanix.tower.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.fuwu.FWRecAdpater;
import com.dalvanix.tower.adapter.fuwu.FWdataAdapter;
import com.dalvanix.tower.adapter.fuwu.FwContentAdapter;
import com.dalvanix.tower.bean.FuWuBean;
import com.dalvanix.tower.bean.FuwuTjBean;
import com.dalvanix.tower.bean.GoodTopicBean;
import com.dalvanix.tower.bean.VideoInfoBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.widget.ListPopupWindow;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class GoodsFragment extends Fragment {


    private ImageView topic_fold;
    private TextView topic_name;
    private RelativeLayout select_topic_relative;
    private SmartRefreshLayout goods_smartrefresh;
    private RecyclerView goods_recyclerv;
    private DelegateAdapter delegateAdapter;

    /**
     * Backing list for the type "2" adapter. It is cleared and refilled in place rather than
     * replaced, because the adapter keeps this reference.
     */
    private ArrayList<FuWuBean> goodsBeans = new ArrayList<>();

    /**
     * Backing list for the content adapter used by any type other than "1" or "2".
     */
    private ArrayList<VideoInfoBean> videoInfoBeans = new ArrayList<>();
    /**
     * Backing list for the type "1" recommendation adapter, reloaded whole on each refresh.
     */
    private ArrayList<FuwuTjBean> fuwuTjBeans = new ArrayList<>();
    private FWdataAdapter addAdapter;
    private FwContentAdapter fwContentAdapter;
    private FWRecAdpater fwRecAdpater;
    private ListPopupWindow listPopupWindow;

    /**
     * Empty until a topic is picked in the popup. It is sent as the topicId query parameter on
     * every /shop/condition request.
     */
    private String topicId = "";
    /**
     * Also sent as the type query parameter of /shop/condition, so it picks both the layout branch
     * and what the server returns.
     */
    private String type = "";

    public void setType(String type){
        this.type = type;
    }

    /**
     * One-based page number for the paged branches. Refresh and topic changes reset it to 1, and
     * load-more raises it by one only when the last response set hasNextPage.
     */
    private int page = 1;
    /**
     * Overwritten by every /shop/condition response. The type "1" branch never sets it, since that
     * branch does no paging.
     */
    private boolean hasNextPage;

    public GoodsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        topic_fold = view.findViewById(R.id.topic_fold);
        topic_name = view.findViewById(R.id.topic_name);
        select_topic_relative = view.findViewById(R.id.select_topic_relative);
        goods_smartrefresh = view.findViewById(R.id.goods_smartrefresh);
        goods_smartrefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // Type "1" reloads its whole list. Every other type goes back to page 1, and its
                // loader clears the old items before requesting again.
                if (!TextUtils.equals(type,"1")){
                    page = 1;
                    if (TextUtils.equals(type,"2")){
                        initData();
                    }else {
                        initContentData();
                    }
                }else {
                    initTjData();
                }

            }
        });

        goods_smartrefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // Type "1" has no further pages, so load-more only stops the spinner. For the
                // other types, when the last response reported no next page, the spinner stops
                // without a request. Otherwise page 1 becomes 2, and the loader appends the rows
                // from a request carrying pageNum=2.
                if (!TextUtils.equals(type,"1")){
                    if (!hasNextPage){
                        refreshLayout.finishLoadMore();
                        return;
                    }
                    page++;
                    if (TextUtils.equals(type,"2")){
                        initData();
                    }else {
                        initContentData();
                    }
                }else {
                    refreshLayout.finishLoadMore();
                }

            }
        });
        goods_recyclerv = view.findViewById(R.id.goods_recyclerv);
        // The VirtualLayoutManager with a DelegateAdapter lets the chosen adapter be added as one
        // delegate. Exactly one delegate is added per view creation.
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        goods_recyclerv.setLayoutManager(layoutManager);
        delegateAdapter = new DelegateAdapter(layoutManager);
        goods_recyclerv.setAdapter(delegateAdapter);
        // Each branch creates its adapter before starting the fetch, so the callback's null check
        // finds it set. Data is fetched only when the list is empty, so a view rebuilt on the same
        // fragment instance reuses items already loaded.
        if (TextUtils.equals(type,"1")){
            fwRecAdpater = new FWRecAdpater(getActivity(), fuwuTjBeans, R.layout.item_fuwu_tuijian);
            if (fuwuTjBeans.size() == 0){
                initTjData();
            }
            delegateAdapter.addAdapter(fwRecAdpater);
            // Hiding the topic row means the click handler below cannot fire for type "1".
            select_topic_relative.setVisibility(View.GONE);
        }else if (TextUtils.equals(type,"2")){
            select_topic_relative.setVisibility(View.VISIBLE);
            addAdapter = new FWdataAdapter(getActivity(), goodsBeans);
            if (goodsBeans.size() == 0){
                initData();
            }
            delegateAdapter.addAdapter(addAdapter);
        }else {
            select_topic_relative.setVisibility(View.VISIBLE);
            fwContentAdapter = new FwContentAdapter(getActivity(), videoInfoBeans);
            // The content adapter gets the current topicId here, and the topic picker updates it
            // again before each reload.
            fwContentAdapter.setTopicId(topicId);
            if (videoInfoBeans.size() == 0){
                initContentData();
            }
            delegateAdapter.addAdapter(fwContentAdapter);
        }

        delegateAdapter.notifyDataSetChanged();

        // Each click builds a new popup. Types "3" and "4" ask it for topic kind "3", and every
        // other type asks for "2". The arrow icon shows the pulled state while the popup is open,
        // and the dismiss listener restores it.
        select_topic_relative.setOnClickListener(view1 -> {

            String typeTopc = "2";
            if (type.equals("3") || type.equals("4")){
                typeTopc = "3";
            }
            listPopupWindow = new ListPopupWindow(getActivity());
            listPopupWindow.showTopicWindow(select_topic_relative,typeTopc);
            topic_fold.setImageResource(R.mipmap.fuwu_topic_pull);
            listPopupWindow.setOnItemListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Position indexes the popup's own topic list. Picking a topic restarts paging
                    // at page 1. Type "2" reloads goods. Any other type, which here is never "1",
                    // first passes the new topic to the content adapter and then reloads content.
                    GoodTopicBean goodTopicBean = listPopupWindow.getGoodTopicBeans().get(position);
                    topic_name.setText(goodTopicBean.getName());
                    topicId = goodTopicBean.getId();
                    listPopupWindow.dismiss();
                    page = 1;
                    if (type.equals("2")){
                        initData();
                    }else {
                        fwContentAdapter.setTopicId(topicId);
                        initContentData();
                    }
                }
            });

            listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    topic_fold.setImageResource(R.mipmap.fuwu_topic_down);
                }
            });
        });

    }

    /**
     * On page 1 the existing goods are cleared and the adapter is notified at once, so the old
     * list disappears before the request returns; later pages keep and append. Each muster object
     * maps id, url, details and title into a FuWuBean marked as a muster. The refresh and
     * load-more indicators stop only when the response contains a musters array.
     */
    private void initData(){
        if(page == 1){
            goodsBeans.clear();
        }
        if (addAdapter != null){
            addAdapter.notifyDataSetChanged();
        }
        // date is always sent empty and pageSize is fixed at 10, while pageNum carries the current
        // page.
        TowerHttpUtils.Get("/shop/condition")
                .addParams("type",type)
                .addParams("topicId",topicId)
                .addParams("date","")
                .addParams("pageNum",""+page)
                .addParams("pageSize","10")
                .build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                MyLog.i("dddd","/shop/condition :"+response);
                JSONObject jsonObject1 = JSON.parseObject(response);
                hasNextPage = jsonObject1.getBoolean("hasNextPage");
                JSONArray jsonArraya = jsonObject1.getJSONArray("contents");
                JSONArray jsonArray = jsonObject1.getJSONArray("musters");
                if (jsonArray != null){
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject musterBean = jsonArray.getJSONObject(i);
                        FuWuBean fuWuBean = new FuWuBean();
                        fuWuBean.setMusterId(musterBean.getString("id"));
                        fuWuBean.setCover_url(musterBean.getString("url"));
                        fuWuBean.setIs_muster(true);
                        fuWuBean.setDescribe(musterBean.getString("details"));
                        fuWuBean.setMuster_title(musterBean.getString("title"));
                        goodsBeans.add(fuWuBean);
                    }
                    if (addAdapter != null){
                        addAdapter.notifyDataSetChanged();
                    }
                    goods_smartrefresh.finishRefresh();
                    goods_smartrefresh.finishLoadMore();
                }

            }
        });

    }

    /**
     * Sends the same request as initData with the same paging rules. Here, though, each element of
     * contents is serialised again and bound directly to VideoInfoBean. The indicators stop only
     * when contents is present.
     */
    private void initContentData(){
        if(page == 1){
            videoInfoBeans.clear();
        }
        if (fwContentAdapter != null){
            fwContentAdapter.notifyDataSetChanged();
        }
        Log.i("dddd","type : " +type);

        TowerHttpUtils.Get("/shop/condition")
                .addParams("type",type)
                .addParams("topicId",topicId)
                .addParams("date","")
                .addParams("pageNum",""+page)
                .addParams("pageSize","10")
                .build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                MyLog.i("dddd","/shop/condition :"+response);
                JSONObject jsonObject1 = JSON.parseObject(response);
                hasNextPage = jsonObject1.getBoolean("hasNextPage");
                JSONArray jsonArraya = jsonObject1.getJSONArray("contents");
                if (jsonArraya != null){
                    for (int i = 0; i < jsonArraya.size(); i++) {
                        JSONObject jsonObjecta = jsonArraya.getJSONObject(i);
                        VideoInfoBean fuwuTjBean = JSON.parseObject(jsonObjecta.toJSONString(), VideoInfoBean.class);
                        videoInfoBeans.add(fuwuTjBean);
                    }
                    if (fwContentAdapter != null){
                        fwContentAdapter.notifyDataSetChanged();
                    }
                    goods_smartrefresh.finishRefresh();
                    goods_smartrefresh.finishLoadMore();
                }

            }
        });

    }

    /**
     * Always reloads the whole recommendation list: it clears the list, then appends every element
     * of the top-level JSON array from /shop/recommend. It calls fwRecAdpater without a null
     * check, so the type "1" branch of initView must have created it first.
     */
    private void initTjData(){
        fuwuTjBeans.clear();
        fwRecAdpater.notifyDataSetChanged();
        TowerHttpUtils.Get("/shop/recommend")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        MyLog.i("dddd","/shop/recommend : "+response);
                        JSONArray jsonArraya = JSON.parseArray(response);
                        for (int i = 0; i < jsonArraya.size(); i++) {
                            JSONObject jsonObjecta = jsonArraya.getJSONObject(i);
                            FuwuTjBean fuwuTjBean = JSON.parseObject(jsonObjecta.toJSONString(), FuwuTjBean.class);
                            fuwuTjBeans.add(fuwuTjBean);
                        }
                        fwRecAdpater.notifyDataSetChanged();
                        goods_smartrefresh.finishRefresh();
                        goods_smartrefresh.finishLoadMore();

                    }
                });
    }


}
