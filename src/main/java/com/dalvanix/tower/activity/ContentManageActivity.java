/*
 * Lets the user manage the contents of one collection, identified by the "musterId" Intent extra.
 * initData loads it page by page from /muster/page into contentManageBeans, the list given to the
 * grid adapter, which is refreshed with notifyDataSetChanged after each change. A drag started
 * from the adapter's listener reorders items through ItemTouchHelperCallback, with a short
 * vibration. A delete asks for confirmation and then calls DELETE /content/{id}. The confirm
 * button posts the ids of contentManageBeans in their current list order to /muster/content/sort.
 * page and hasNextPage together drive refresh and load-more.
 */
package com.dalvanix.tower.activity;

import android.app.Service;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mylhyl.circledialog.CircleDialog;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.ContentManageAdpater;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.ContentManageBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.ItemTouchHelperCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;

public class ContentManageActivity extends BaseActivity {

    private SmartRefreshLayout manage_refresh;
    private RecyclerView manage_recycler;
    private ContentManageAdpater adpater;
    private String musterId;
    private ArrayList<ContentManageBean> contentManageBeans = new ArrayList<>();
    /**
     * 1-based page number: refresh resets it to 1 and load-more adds one.
     */
    private int page = 1;
    /**
     * Copied from the last response's hasNextPage; it stays false until the first page arrives, so
     * load-more does nothing before then.
     */
    private boolean hasNextPage;
    private ItemTouchHelper.Callback callback;
    private ItemTouchHelper mItemTouchHelper;
    private Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_manage);
        musterId = getIntent().getStringExtra("musterId");
        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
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
        manage_refresh = findViewById(R.id.manage_refresh);
        manage_recycler = findViewById(R.id.manage_recycler);
        adpater = new ContentManageAdpater(R.layout.item_content_manage, contentManageBeans);
        manage_recycler.setLayoutManager(new GridLayoutManager(this, 2));
        manage_recycler.setAdapter(adpater);
        // Attaching the helper lets it run drag gestures on the grid; the drags themselves are
        // started by hand from the adapter's drag-start listener below.
        callback = new ItemTouchHelperCallback(adpater);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(manage_recycler);
        adpater.setmDragStartListener(new ContentManageAdpater.OnDragStartListener() {
            @Override
            public void onDragStarted(RecyclerView.ViewHolder viewHolder) {
                // The holder reported by the adapter starts the drag, and a 30 ms vibration marks
                // the start.
                mItemTouchHelper.startDrag(viewHolder);
                vibrator.vibrate(30);
            }
        });
        adpater.setOnDeleteListener(new ContentManageAdpater.OnDeleteListener() {
            @Override
            public void onDelete(ContentManageBean contentManageBean) {
                confirmDelete(contentManageBean);
            }
        });
        manage_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Going back to page 1 makes initData clear the list before it fetches.
                page = 1;
                initData();
            }
        });
        manage_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // With no next page, the footer closes at once and page stays unchanged.
                if (!hasNextPage) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                page += 1;
                initData();
            }
        });
        findViewById(R.id.cp_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alterMuster();
            }
        });
    }

    private void initData() {
        // Clearing before the request leaves the grid empty until page 1 returns; later pages are
        // appended instead.
        if (page == 1) {
            contentManageBeans.clear();
            adpater.notifyDataSetChanged();
        }
        TowerHttpUtils.Get("/muster/page")
                .addParams("id", musterId)
                .addParams("pageNum", "" + page)
                .addParams("pageSize", "10")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String message) {
                        MyLog.i("dddd", "muster/page : " + message);

                        JSONObject object = JSON.parseObject(message);
                        hasNextPage = object.getBoolean("hasNextPage");
                        JSONArray jsonArray = object.getJSONArray("contents");
                        // Each content item becomes a bean holding its id and fileType. fileType
                        // "1" takes the cover from video.purl, "2" takes it from the url of the
                        // first entry in images, and any other type leaves the image URL unset.
                        for (int i = 0; i < jsonArray.size(); i++) {
                            ContentManageBean contentManageBean = new ContentManageBean();
                            JSONObject object1 = jsonArray.getJSONObject(i);
                            contentManageBean.setId(object1.getString("id"));
                            String fileType = object1.getString("fileType");
                            contentManageBean.setFormat(fileType);
                            if (fileType.equals("1")) {
                                JSONObject video = object1.getJSONObject("video");
                                contentManageBean.setImage_url(video.getString("purl"));
                            } else if (fileType.equals("2")) {
                                JSONArray images = object1.getJSONArray("images");
                                JSONObject object2 = images.getJSONObject(0);
                                contentManageBean.setImage_url(object2.getString("url"));
                            }
                            contentManageBeans.add(contentManageBean);
                        }
                        // Both indicators are finished here, whichever one started the request.
                        adpater.notifyDataSetChanged();
                        manage_refresh.finishRefresh();
                        manage_refresh.finishLoadMore();
                    }
                });
    }

    private void alterMuster() {
        PostFormBuilder postFormBuilder = TowerHttpUtils.Post("/muster/content/sort");
        postFormBuilder.addParams("musterId", musterId);
        // The ids are joined in list order with a comma after each one; for example ids a, b, c
        // give "a,b,c," sent as a single contentIds[] value, and an empty list sends "".
        StringBuilder stringBuilder = new StringBuilder();
        for (ContentManageBean contentManageBean : contentManageBeans) {
            stringBuilder.append(contentManageBean.getId());
            stringBuilder.append(",");
        }

        postFormBuilder.addParams("contentIds[]", stringBuilder.toString());
        postFormBuilder.build().execute(new TowerStringCallback() {
                                            @Override
                                            public void parse(String message) {
                                                MyLog.i("dddd", "/muster/content/sort : " + message);
                                                // A toast is the only feedback; the list is not
                                                // reloaded after saving.
                                                ToastUtils.showToast("修改成功");
                                            }
                                        }
                );
    }

    private void confirmDelete(ContentManageBean contentManageBean) {
        new CircleDialog.Builder()
                .setWidth(0.5f)
                .setText("确认删除此条内容")
                .setTextColor(Color.BLACK)
                .setNegative("取消", null)
                .setPositive("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is removed locally only inside the success callback, so the
                        // grid keeps it until the server call returns through parse.
                        TowerHttpUtils.Delete("/content/" + contentManageBean.getId())
                                .build()
                                .execute(new TowerStringCallback() {
                                    @Override
                                    public void parse(String message) {
                                        // Removes the first element equal to the bean that was
                                        // passed to confirmDelete.
                                        contentManageBeans.remove(contentManageBean);
                                        adpater.notifyDataSetChanged();
                                    }
                                });
                    }
                })
                .show(getSupportFragmentManager());
    }
}
