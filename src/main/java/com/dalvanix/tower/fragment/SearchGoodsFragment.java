/*
 * Sets up a pull-to-refresh goods list laid out as a two-column vertical staggered grid. Refresh
 * and load-more both go through initData; refresh first resets lastId to empty, while load-more
 * keeps it. Each listener closes its indicator as soon as initData returns rather than waiting for
 * a result. searchName holds the term supplied through setSearchName.
 */
package com.dalvanix.tower.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SearchGoodsFragment extends BaseFragment {


    private SmartRefreshLayout goods_smartrefresh;
    private RecyclerView goods_recyclerv;
    private TextView null_text;
    private String searchName = "";
    private String lastId = "";

    @Override
    protected int setLayoutID() {
        return R.layout.fragment_search_goods;
    }

    @Override
    protected void init(View layoutView) {
        super.init(layoutView);
        goods_smartrefresh = layoutView.findViewById(R.id.goods_smartrefresh);
        null_text = layoutView.findViewById(R.id.null_text);
        goods_smartrefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // An empty lastId marks a fresh load, and this reset is the only difference
                // between the refresh and load-more paths.
                lastId = "";
                initData();
                // The spinner stops when initData returns, not when any data arrives.
                refreshLayout.finishRefresh();
            }
        });
        goods_smartrefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                initData();
                refreshLayout.finishLoadMore();
            }
        });

        goods_recyclerv = layoutView.findViewById(R.id.goods_recyclerv);
        // Two columns in a vertical staggered grid let items of different heights pack without
        // aligning into rows.
        goods_recyclerv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
    }

    /**
     * Stays an empty string when this is never called.
     */
    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public void initData(){

    }



}
