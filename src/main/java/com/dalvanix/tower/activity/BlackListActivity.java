/*
 * Shows the user's blacklist in a pull-to-refresh list loaded ten entries at a time from
 * /user/blacklist. Paging uses a cursor: lastId is empty for the first page and, on load-more,
 * becomes the blackId of the last loaded entry, while refresh clears the list and resets the
 * cursor. Tapping a row opens a dialog with two actions, viewing the user's profile or removing
 * them from the blacklist. A completed removal reloads the list from the first page. Every list
 * response appends to blackListBeans, which the adapter renders.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mylhyl.circledialog.BaseCircleDialog;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.callback.ConfigItems;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.ItemsParams;
import com.mylhyl.circledialog.view.listener.OnLvItemClickListener;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.BlackListAdapter;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.BlackListBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

//黑名单
public class BlackListActivity extends BaseActivity {

    private RecyclerView black_list_recycler;
    private ArrayList<BlackListBean> blackListBeans = new ArrayList<>();
    private SmartRefreshLayout black_list_refresh;
    private BlackListAdapter adapter;
    /**
     * Paging cursor sent as the lastId parameter; "" requests the first page.
     */
    private String lastId = "";
    /**
     * Held in a field so the item listener, created before show() returns the dialog, can still
     * dismiss it.
     */
    private BaseCircleDialog circleDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        black_list_refresh = findViewById(R.id.black_list_refresh);
        black_list_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clears the rows and the cursor before fetching, because initData only appends.
                blackListBeans.clear();
                adapter.notifyDataSetChanged();
                lastId = "";
                initData();
                // The refresh indicator is closed right after the request is issued, not when its
                // response is parsed.
                refreshlayout.finishRefresh();
            }
        });
        black_list_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // With no rows loaded, the cursor keeps its current value.
                if (blackListBeans.size() != 0) {
                    // Example: rows with blackIds a through j give lastId j, and the next request
                    // sends j as lastId.
                    lastId = blackListBeans.get(blackListBeans.size() - 1).getBlackId();
                }
                initData();
                refreshlayout.finishLoadMore();
            }
        });
        black_list_recycler = findViewById(R.id.black_list_recycler);
        adapter = new BlackListAdapter(R.layout.item_black_list, blackListBeans);
        black_list_recycler.setLayoutManager(new LinearLayoutManager(this));
        black_list_recycler.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                BlackListBean blackListBean = blackListBeans.get(i);
                // Dialog actions use the row's towerId, while paging uses its blackId.
                String id = blackListBean.getTowerId();
                blackOperation(id);
            }
        });
    }

    //黑名单操作 查看用户 取消拉黑
    private void blackOperation(final String id) {
        String[] items = {"查看用户信息", "取消拉黑"};
        circleDialog = new CircleDialog.Builder()
                .configDialog(new ConfigDialog() {
                    @Override
                    public void onConfig(DialogParams params) {
                        params.backgroundColorPress = Color.CYAN;
                        params.animStyle = R.style.Dialog_Animation;
                    }
                })
                .configItems(new ConfigItems() {
                    @Override
                    public void onConfig(ItemsParams params) {
                        params.backgroundColorPress = Color.parseColor("#f2f2f2");

                    }
                })
                .setItems(items, new OnLvItemClickListener() {
                    @Override
                    public boolean onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                        // Dismisses first, so the dialog is gone when the profile screen opens or
                        // the list reloads.
                        circleDialog.dialogDismiss();
                        MyLog.i("dddd", "position : " + position);
                        // Position follows the items array: 0 is the profile entry, 1 the unblock
                        // entry.
                        if (position == 0) {
                            lookUserInfo(id);
                        } else if (position == 1) {
                            cancelBlock(id);
                        }
                        return false;
                    }
                })
                .configNegative(new ConfigButton() {
                    @Override
                    public void onConfig(ButtonParams params) {
                        params.backgroundColorPress = Color.parseColor("#f2f2f2");
                    }
                })
                .setNegative("取消", null)
                .show(getSupportFragmentManager());
    }

    private void cancelBlock(String id) {
        // Sends the user id as an "id" request header on a DELETE request.
        TowerHttpUtils.Delete("/user/blacklist").addHeader("id", id).build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                // Rebuilds from the first page so the removed user disappears and paging restarts.
                blackListBeans.clear();
                adapter.notifyDataSetChanged();
                lastId = "";
                initData();
            }
        });
    }

    private void lookUserInfo(String id) {
        TowerHttpUtils.Get("/center/otherUser").addParams("id", id).build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                // Passes the raw profile response string to UserInfoActivity under the "user_info"
                // key.
                startActivity(new Intent(BlackListActivity.this, UserInfoActivity.class).putExtra("user_info", response));
            }
        });
    }

    private void initData() {
        TowerHttpUtils.Get("/user/blacklist").addParams("lastId", lastId).addParams("pageSize", "10").build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                // Parses the body as a JSON array of BlackListBean and appends it; an empty page
                // adds nothing.
                blackListBeans.addAll(JSON.parseArray(response, BlackListBean.class));
                adapter.notifyDataSetChanged();
            }
        });
    }
}
