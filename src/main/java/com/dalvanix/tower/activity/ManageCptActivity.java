/*
 * Shows the signed-in user's collections of one type, a page at a time, from "/muster/list", and
 * lets the user switch the type, create a collection, or manage an existing one. The fields page,
 * type and hasNextPage are shared by every loading path. Resume, pull-to-refresh, a type change
 * and a successful delete all set page back to 1 before calling initData, which clears the list.
 * Load-more instead advances page and appends to the list. Tapping a row opens a dialog that leads
 * to content management, the settings editor, or an immediate delete request.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigItems;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.ItemsParams;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.ManageCptAdapter;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.CompilationLabelBean;
import com.dalvanix.tower.bean.ManageCptBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class ManageCptActivity extends BaseActivity {

    private RecyclerView manage_cp_recycler;
    private SmartRefreshLayout manage_cp_refresh;
    private ManageCptAdapter adapter;
    /**
     * Rows passed to the adapter; every change to this list is followed by notifyDataSetChanged so
     * the RecyclerView redraws.
     */
    private ArrayList<ManageCptBean> manageCptBeans = new ArrayList<>();
    /**
     * 1-based page number sent as "pageNum"; only load-more increments it, and every other path
     * resets it to 1.
     */
    private int page = 1;
    TextView cpt_type;
    ImageView manage_cp_add;
    /**
     * Collection type kept as the string sent to the server, "1" or "2", set only by selectType;
     * it starts as "1", matching the first dialog item.
     */
    private String type = "1";
    /**
     * Copied from the most recent response; it stays false until the first response arrives, so
     * load-more before then only stops the spinner.
     */
    private boolean hasNextPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_cpt);
        // Views and the adapter must exist here because onResume, which always follows onCreate,
        // calls initData, and initData uses both.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the first one after onCreate, so returning from the
        // build or content screens requests the list again from page 1.
        page = 1;
        initData();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        manage_cp_refresh = findViewById(R.id.manage_cp_refresh);
        manage_cp_recycler = findViewById(R.id.manage_cp_recycler);
        manage_cp_recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ManageCptAdapter(R.layout.item_manage_cpt, manageCptBeans);
        manage_cp_recycler.setAdapter(adapter);

        cpt_type = findViewById(R.id.cpt_type);
        manage_cp_add = findViewById(R.id.manage_cp_add);

        //合集变化
        cpt_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectType();
            }
        });

        //添加合集
        manage_cp_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManageCptActivity.this, BuildCompilationsActivity.class);
                // The string type is sent as an int under "type", the same key and values (1 or 2)
                // that operationCpt sends when opening the settings editor.
                intent.putExtra("type", MyUtils.stringToIngter(type));
                startActivity(intent);
            }
        });

        //刷新
        manage_cp_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                initData();
            }
        });

        //加载更多
        manage_cp_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // With no further page, only the load-more indicator is closed; page is left
                // unchanged, so repeated pulls never skip ahead.
                if(hasNextPage == false){
                    refreshLayout.finishLoadMore();
                    return;
                }
                page++;
                initData();
            }
        });

        //点击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes manageCptBeans directly, the same list the adapter was
                // built with.
                operationCpt(manageCptBeans.get(position));
            }
        });
    }

    //添加数据
    private void initData() {
        // Page 1 means a fresh list: old rows are cleared and the view notified before the
        // request, so stale rows of another type are not shown while waiting.
        if(page == 1){
            manageCptBeans.clear();
            adapter.notifyDataSetChanged();
        }
        // The page size is fixed at 10; for example, after two load-mores page is 3 and the
        // request asks for rows 21 to 30, which are appended to the earlier 20.
        TowerHttpUtils.Get("/muster/list")
                .addParams("type", type)
                .addParams("pageNum", page + "")
                .addParams("pageSize", "10")
                .build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                // The server's own flag decides whether load-more may fetch again; the client does
                // not compare row counts.
                hasNextPage = jsonObject.getBoolean("hasNextPage");
                JSONArray musters = jsonObject.getJSONArray("musters");
                for (int i = 0; i < musters.size(); i++) {
                    JSONObject muster = musters.getJSONObject(i);
                    // Each entry is serialized back to text and bound to ManageCptBean by
                    // fastjson, which matches JSON keys to bean properties.
                    ManageCptBean manageCptBean = JSON.parseObject(muster.toJSONString(), ManageCptBean.class);
                    manageCptBeans.add(manageCptBean);
                }
                adapter.notifyDataSetChanged();
                // Both indicators are closed whichever gesture started the request, since initData
                // does not know whether it came from refresh or load-more.
                manage_cp_refresh.finishRefresh();
                manage_cp_refresh.finishLoadMore();
            }
        });
    }

    //选择合集类型
    private void selectType() {
        String[] items = {"随便秀", "小课"};
        new CircleDialog.Builder()
                .configDialog(params -> params.backgroundColorPress = Color.CYAN)
                .setItems(items, (parent, view, position, id) -> {
                    // The dialog position maps to the type code: position 0 gives "1" and position
                    // 1 gives "2"; the label is set to the chosen item's text.
                    if (position == 0) {
                        cpt_type.setText("随便秀");
                        type = "1";
                    } else if (position == 1) {
                        cpt_type.setText("小课");
                        type = "2";
                    }
                    // A type change reloads from page 1 so rows of the previous type are dropped.
                    page = 1;
                    initData();
                    return true;
                })
                .configItems(new ConfigItems() {
                    @Override
                    public void onConfig(ItemsParams params) {
                        params.backgroundColorPress = Color.parseColor("#f2f2f2");
                        params.textColor = Color.BLUE;
                    }
                })
                .setNegative("取消", null)
                .configNegative(new ConfigButton() {
                    @Override
                    public void onConfig(ButtonParams params) {
                        params.textColor = Color.RED;
                        params.backgroundColorPress = Color.parseColor("#f2f2f2");
                    }
                })
                .show(getSupportFragmentManager());
    }

    //管理合集
    private void operationCpt(ManageCptBean manageCptBean) {
        String[] items = {"合集内容管理", "合集设置", "删除合集"};
        new CircleDialog.Builder()
                .configDialog(params -> params.backgroundColorPress = Color.CYAN)
                .setItems(items, (parent, view, position, id) -> {
                    if (position == 0) {
                        // Content management receives only the collection id, under "musterId".
                        Intent intent = new Intent(this, ContentManageActivity.class);
                        intent.putExtra("musterId", manageCptBean.getId());
                        startActivity(intent);
                    } else if (position == 1) {
                        // The settings editor takes a CompilationLabelBean rather than the list
                        // bean, so the fields are copied across, with the collection title stored
                        // as the label.
                        CompilationLabelBean bean = new CompilationLabelBean();
                        bean.setId(manageCptBean.getId());
                        bean.setDetails(manageCptBean.getDetails());
                        bean.setPrice(manageCptBean.getPrice());
                        bean.setLabel(manageCptBean.getTitle());
                        bean.setUrl(manageCptBean.getUrl());
                        bean.setFreeNum(manageCptBean.getFreeNum());

                        Intent intent = new Intent(this, BuildCompilationsActivity.class);
                        // Passed as an object extra, so CompilationLabelBean must be Serializable
                        // or Parcelable.
                        intent.putExtra("cp_edit", bean);
                        // type is converted to the int extra the build screen also receives from
                        // the add button; any value other than "1" or "2" would add no "type"
                        // extra.
                        if (type.equals("1")) {
                            intent.putExtra("type", 1);
                        } else if (type.equals("2")) {
                            intent.putExtra("type", 2);
                        }
                        intent.putExtra("title", "合集设置");
                        startActivity(intent);
                    } else if (position == 2) {
                        // The delete request is sent straight from the menu choice; this code
                        // shows no confirmation step.
                        deleteCpt(manageCptBean.getId());
                    }
                    return true;
                })
                .configItems(new ConfigItems() {
                    @Override
                    public void onConfig(ItemsParams params) {
                        params.backgroundColorPress = Color.parseColor("#f2f2f2");
                        params.textColor = Color.BLUE;
                    }
                })
                .setNegative("取消", null)
                .configNegative(new ConfigButton() {
                    @Override
                    public void onConfig(ButtonParams params) {
                        params.textColor = Color.RED;
                        params.backgroundColorPress = Color.parseColor("#f2f2f2");
                    }
                })
                .show(getSupportFragmentManager());
    }

    //删除合集
    private void deleteCpt(String id) {
        // The id is appended to the path of an HTTP DELETE request; the response body is not read,
        // and success only triggers a page-1 reload so the deleted row disappears.
        TowerHttpUtils.Delete("/muster/" + id).build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        page = 1;
                        initData();
                    }
                });
    }
}
