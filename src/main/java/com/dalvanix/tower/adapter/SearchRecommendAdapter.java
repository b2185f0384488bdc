/*
 * Shows each SearchRecommendBean's recommend string in one text view per row. BaseQuickAdapter
 * inflates the passed layout and creates a SearchRecommendViewHodler that finds
 * search_recommend_text once. It then calls convert for every bound item to set the text.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.SearchRecommendBean;

import java.util.List;

public class SearchRecommendAdapter extends BaseQuickAdapter<SearchRecommendBean, SearchRecommendAdapter.SearchRecommendViewHodler> {
    public SearchRecommendAdapter(int layoutResId, @Nullable List<SearchRecommendBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(SearchRecommendViewHodler helper, SearchRecommendBean item) {
        // Rows are recycled, so the text is set again on every bind, not only when the row is
        // created.
        helper.search_recommend_text.setText(item.getRecommend());
    }

    public static class SearchRecommendViewHodler extends BaseViewHolder {

        public TextView search_recommend_text;

        public SearchRecommendViewHodler(View itemView) {
            super(itemView);
            search_recommend_text = itemView.findViewById(R.id.search_recommend_text);
        }
    }
}
