/*
 * Searches content by keyword and shows the hits in a two-column grid with pull-to-refresh and
 * paging. The "type" extra picks one of two endpoints. "my" uses /center/centerSearch, whose items
 * are nested under a content key; any other value uses /shop/search. The same choice fixes
 * in_type, which is passed on to the detail screens. Both loaders share keyword, page, hasNextPage
 * and the bean list, which the adapter and FuWuSearchItemClickListener read. Tapping an item
 * fetches its full record and opens VideoActivity or ImageActivity, storing the earlier items of
 * the matching file type in VideoInfoTool.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.FuwuSearchAdpater;
import com.dalvanix.tower.base.BaseActivity;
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

/**
 * 服务性搜索界面
 */
public class FuWuSearchActivity extends BaseActivity {
    /**
     * Package-private so FuWuSearchItemClickListener can read the tapped bean by adapter position;
     * it is changed in place to stay in step with the adapter.
     */
    ArrayList<VideoInfoBean> fuwuSearchBeans = new ArrayList<>();
    FuwuSearchAdpater adpater;
    RecyclerView fuwu_recycler;
    SmartRefreshLayout fuwu_refresh;
    EditText et_search;
    ImageView search_delete_et;
    /**
     * Kept non-null so the later type.equals calls never run on null.
     */
    String type = "";
    /**
     * Keyword of the last request; refresh and load-more reuse it instead of the current box text,
     * so paging continues the search whose results are on screen.
     */
    String keyword = "";
    /**
     * Passed as the "type" extra to the detail screens: 6 for the "my" search, 9 otherwise.
     */
    int in_type = 9;
    int page = 1;
    boolean hasNextPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuwu_search);
        type = getIntent().getStringExtra("type");
        // A missing extra yields null, which is replaced with an empty string here.
        if (TextUtils.isEmpty(type)) {
            type = "";
        }
        initView();
        // The first load uses whatever text the box holds right after inflation; in_type is only
        // read when an item is opened, so setting it after the request starts changes nothing.
        if (type.equals("my")) {//等于my时为my界面下的搜索
            initMyData(et_search.getText().toString());
            in_type = 6;
        } else {
            in_type = 9;
            initData(et_search.getText().toString());
        }
    }

    private void initView() {
        fuwu_refresh = findViewById(R.id.fuwu_refresh);
        fuwu_recycler = findViewById(R.id.fuwu_recycler);
        search_delete_et = findViewById(R.id.search_delete_et);
        et_search = findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is handled and consumed; other actions return
                // false so their default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Resets paging even when the keyword is unchanged, so pressing search again
                    // reloads from the first page.
                    page = 1;
                    if (type.equals("my")) {
                        initMyData(et_search.getText().toString());
                    } else {
                        initData(et_search.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
        fuwu_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                if (type.equals("my")) {
                    initMyData(keyword);
                } else {
                    initData(keyword);
                }
            }
        });
        fuwu_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // When the last response reported no further page, the spinner is closed without a
                // request and page is left unchanged.
                if (!hasNextPage) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                // Example: after page 2 arrives with hasNextPage true, load-more requests page 3
                // with the same keyword and appends the results.
                page = page + 1;
                if (type.equals("my")) {
                    initMyData(keyword);
                } else {
                    initData(keyword);
                }
            }
        });
        search_delete_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires onTextChanged, which hides the button again; the
                // grid keeps its results until the next search.
                et_search.setText("");
                search_delete_et.setVisibility(View.GONE);
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The delete button is visible only while the box holds text.
                if (!TextUtils.isEmpty(s.toString())) {
                    search_delete_et.setVisibility(View.VISIBLE);
                } else {
                    search_delete_et.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Two items per row.
        fuwu_recycler.setLayoutManager(new GridLayoutManager(this,2));
        adpater = new FuwuSearchAdpater(R.layout.item_fuwu_search, fuwuSearchBeans);
        fuwu_recycler.setAdapter(adpater);
        // Item taps are handled by a separate listener that holds this activity.
        adpater.setOnItemClickListener(new FuWuSearchItemClickListener(this));
    }

    private void initData(String keyword) {

        // Example: with keyword "a" on page 3, a call with "b" sets page to 1 and clears the list,
        // so results from different keywords are never mixed.
        if (!this.keyword.equals(keyword)) {
            page = 1;
        }
        if (page == 1) {
            fuwuSearchBeans.clear();
            adpater.notifyDataSetChanged();
        }
        // Stored only after the comparison above, so that comparison sees the previous keyword.
        this.keyword = keyword;
        TowerHttpUtils.Get("/shop/search")
                .addParams("name", keyword)
                .addParams("date", "")
                .addParams("pageNum", "" + page)
                .addParams("pageSize", "10")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String result) {
                        MyLog.i("dddd", "/shop/search : " + result);
                        JSONObject jsonObject = JSON.parseObject(result);
                        // The response must carry hasNextPage, because the Boolean is unboxed into
                        // the primitive field.
                        hasNextPage = jsonObject.getBoolean("hasNextPage");
                        JSONArray contents = jsonObject.getJSONArray("contents");
                        for (int i = 0; i < contents.size(); i++) {
                            // Each /shop/search element is parsed directly as a VideoInfoBean.
                            VideoInfoBean fuwuSearchBean = JSON.parseObject(contents.get(i).toString(), VideoInfoBean.class);
                            fuwuSearchBeans.add(fuwuSearchBean);
                        }
                        fuwu_refresh.finishRefresh();
                        fuwu_refresh.finishLoadMore();
                        adpater.notifyDataSetChanged();
                    }
                });
    }

    //my界面下的搜索
    private void initMyData(String keyword) {

        // Same paging reset as initData: a new keyword always starts again from page 1.
        if (!this.keyword.equals(keyword)) {
            page = 1;
        }
        if (page == 1) {
            fuwuSearchBeans.clear();
            adpater.notifyDataSetChanged();
        }
        this.keyword = keyword;
        TowerHttpUtils.Get("/center/centerSearch")
                .addParams("name", keyword)
                .addParams("date", "")
                .addParams("pageNum", "" + page)
                .addParams("pageSize", "10")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String result) {
                        MyLog.i("dddd", "/center/centerSearch : " + result);
                        JSONObject jsonObject = JSON.parseObject(result);
                        hasNextPage = jsonObject.getBoolean("hasNextPage");
                        JSONArray contents = jsonObject.getJSONArray("contents");
                        for (int i = 0; i < contents.size(); i++) {
                            // Unlike /shop/search, each element wraps its item in a "content"
                            // object, and only that object is parsed; an element without it fails
                            // here.
                            VideoInfoBean fuwuSearchBean = JSON.parseObject(contents.getJSONObject(i).getJSONObject("content").toString(), VideoInfoBean.class);
                            fuwuSearchBeans.add(fuwuSearchBean);
                        }
                        fuwu_refresh.finishRefresh();
                        fuwu_refresh.finishLoadMore();
                        adpater.notifyDataSetChanged();
                    }
                });
    }



    /**
     * 获取一个服务类item的详细信息
     *
     * @param id
     */
    final void getContentInfo(String id,int position) {
        // The detail record is fetched on every tap and passed on unchanged as the "video_info"
        // extra.
        TowerHttpUtils.Get("/content/" + id)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String result) {
                        MyLog.i("dddd", "/content/ : " + result);
                        Intent intent = new Intent(FuWuSearchActivity.this, VideoActivity.class);
                        intent.putExtra("video_info", result);
                        intent.putExtra("type", in_type);
                        intent.putExtra("searchName", keyword);
                        ArrayList<VideoInfoBean> vibs = new ArrayList<>();
                        // Only items before the tapped position are scanned, so the tapped item
                        // itself is excluded; example: tapping position 3 after types 1, 2, 1
                        // keeps items 0 and 2.
                        for (int i = 0; i < position; i++) {
                            VideoInfoBean videoInfoBean = fuwuSearchBeans.get(i);
                            if (videoInfoBean.getFileType().equals("1")){
                                vibs.add(videoInfoBean);
                            }
                        }
                        // The list is stored in the VideoInfoTool singleton before the activity
                        // starts.
                        VideoInfoTool.getInstance().setVideoInfoBeans(vibs);
                        startActivity(intent);
                    }
                });
    }
    /**
     * Image counterpart of getContentInfo: same request, but it opens ImageActivity with the
     * "image_info" extra.
     */
    final void getContentPicInfo(String id,int position) {
        TowerHttpUtils.Get("/content/" + id)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String result) {
                        MyLog.i("dddd", "/content/ : " + result);


                        Intent intent = new Intent(FuWuSearchActivity.this, ImageActivity.class);
                        intent.putExtra("image_info", result);
                        intent.putExtra("type", in_type);
                        intent.putExtra("searchName", keyword);
                        ArrayList<VideoInfoBean> vibs = new ArrayList<>();
                        // Collects earlier items of fileType "2"; example: tapping position 2
                        // after types 2, 1 keeps item 0 only.
                        for (int i = 0; i < position; i++) {
                            VideoInfoBean videoInfoBean = fuwuSearchBeans.get(i);
                            if (videoInfoBean.getFileType().equals("2")){
                                vibs.add(videoInfoBean);
                            }
                        }
                        VideoInfoTool.getInstance().setVideoInfoBeans(vibs);
                        startActivity(intent);
                    }
                });
    }

}
