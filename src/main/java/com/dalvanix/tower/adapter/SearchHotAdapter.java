/*
 * Pairs hot-search rows with SearchHotBean items through BaseQuickAdapter. The library inflates
 * the given layout for each row and builds a SearchHotViewHodler that looks up its search_hot_text
 * view for binding.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.SearchHotBean;

import java.util.List;

public class SearchHotAdapter extends BaseQuickAdapter<SearchHotBean, SearchHotAdapter.SearchHotViewHodler>{

    public SearchHotAdapter(int layoutResId, @Nullable List<SearchHotBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(SearchHotViewHodler helper, SearchHotBean item) {

    }

    /**
     * The library creates this holder for each inflated row, and search_hot_text is looked up once
     * here.
     */
    public static class SearchHotViewHodler extends BaseViewHolder{

        public TextView search_hot_text;

        public SearchHotViewHodler(View itemView) {
            super(itemView);
            search_hot_text = itemView.findViewById(R.id.search_hot_text);
        }
    }
}
