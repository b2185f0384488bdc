/*
 * Loads one user's posts of one category page by page into a two-column grid. Two triggers call
 * loadMore: the tab becoming visible while no page has loaded yet, and a downward scroll that
 * reaches the end of the list. loadMore keeps three pieces of state in step: page counts the
 * loaded pages, hasNextPage stops requests once the server reports no more, and loading blocks a
 * second request while one is in flight.
 */
package com.dalvanix.tower.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.userinfo.UserInfoDataAdapter;
import com.dalvanix.tower.bean.UserinfoDataBean;
import com.dalvanix.tower.interfaces.OnUserVisibleChange;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of a user's page: that user's posts of one category ("1" show, "2" course, "3" I can,
 * "4" I need) in two columns. The first page loads when the tab first becomes visible, further
 * pages when the list reaches its end.
 */
public class CategoryView extends ChildRecyclerView implements OnUserVisibleChange {
    private final String category;
    private final String user_id;
    private final ArrayList<UserinfoDataBean> beans = new ArrayList<>();
    private final UserInfoDataAdapter adapter;
    /**
     * Number of pages loaded so far; the next request asks for page + 1.
     */
    private int page = 0;
    private boolean hasNextPage = true;
    private boolean loading;

    public CategoryView(Context context, String category, String user_id) {
        super(context);
        this.category = category;
        this.user_id = user_id;
        setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new UserInfoDataAdapter(R.layout.item_user_info_data, beans);
        setAdapter(adapter);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 means a scroll towards the end, and canScrollVertically(1) returning
                // false means nothing more is below.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    @Override
    public void onUserVisibleChange(boolean isVisibleToUser) {
        // page stays 0 until a request succeeds, so a tab whose first load failed tries again the
        // next time it becomes visible.
        if (isVisibleToUser && page == 0) {
            loadMore();
        }
    }

    private void loadMore() {
        // Rejects overlapping calls, and stops for good once the last page is known.
        if (loading || !hasNextPage) return;
        loading = true;
        TowerHttpUtils.Get("/center/otherUserContent")
                .addParams("id", user_id)
                .addParams("type", category)
                .addParams("pageNum", (page + 1) + "")
                .addParams("pageSize", "20")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String data) {
                        MyLog.i("dddd", "/center/otherUserContent : " + data);
                        loading = false;
                        JSONObject object = JSON.parseObject(data);
                        // The page counter advances only after a successful response; new items
                        // are appended, so earlier pages stay in the list.
                        page++;
                        hasNextPage = object.getBooleanValue("hasNextPage");
                        List<UserinfoDataBean> list = JSON.parseArray(object.getString("contents"), UserinfoDataBean.class);
                        if (list != null) {
                            beans.addAll(list);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void msgError(String msg) {
                        // Both failure paths clear the flag without changing page, so the same
                        // page is requested on the next trigger.
                        loading = false;
                    }

                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        loading = false;
                    }
                });
    }
}
