/*
 * Builds the pre-search screen hosted by SearchActivity: a two-column grid of hot search items, a
 * button that opens MoreSearchActivity for a result, and tag-style history labels read from an
 * ObjectBox store. A term can be picked by tapping a hot item or a history tag, or can come back
 * from MoreSearchActivity, and each of these ends in activity.startSearch. History is shown newest
 * first and capped at two lines until the unfold button rebuilds it without that cap. The
 * LabelLayout render callback then decides whether the unfold or the delete button is shown.
 */
package com.dalvanix.tower.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvanix.tower.R;
import com.dalvanix.tower.activity.MoreSearchActivity;
import com.dalvanix.tower.activity.SearchActivity;
import com.dalvanix.tower.adapter.SearchHotAdapter;
import com.dalvanix.tower.base.BaseFragment;
import com.dalvanix.tower.bean.HistorySearchBean;
import com.dalvanix.tower.bean.SearchHotBean;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.ObjectBox;
import com.dalvanix.tower.widget.LabelLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 :  时兴搜索
 */
public class SearchSelectFragment extends BaseFragment {


    private RecyclerView search_hot_recycler;

    private List<SearchHotBean> searchHotBeans = new ArrayList<>();
    private SearchHotAdapter hotAdapter;
    private LinearLayout search_history_unfold,search_record_linear,search_history_delete;
    private List<HistorySearchBean> history ;
    private LabelLayout history_label;

    private SearchActivity activity;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_search_select, container, false);
        // The cast throws ClassCastException unless this fragment is attached to a SearchActivity.
        activity = (SearchActivity) getActivity();
        initView(inflate);
        // Must follow initView, which creates the hotAdapter that initSearchHotData notifies.
        initSearchHotData();
        return inflate;
    }

    private void initView(View inflate) {
        search_hot_recycler = inflate.findViewById(R.id.search_hot_recycler);
        // The adapter is built over the same list that initSearchHotData later fills, so it sees
        // those items once notifyDataSetChanged runs.
        hotAdapter = new SearchHotAdapter(R.layout.itme_search_hot, searchHotBeans);
        search_hot_recycler.setLayoutManager(new GridLayoutManager(getActivity(),2));
        search_hot_recycler.setAdapter(hotAdapter);
        hotAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes searchHotBeans directly, because that list is the adapter's
                // data.
                activity.startSearch(searchHotBeans.get(position).getName());
            }
        });
        inflate.findViewById(R.id.more_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MoreSearchActivity.class);
                // Request code 18 is matched in onActivityResult to read the chosen keyword back.
                startActivityForResult(intent,18);
            }
        });

        //搜索历史的删除
        search_history_delete = inflate.findViewById(R.id.search_history_delete);
        search_history_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes every stored history entry and hides the whole history section; the
                // existing label views are hidden, not removed.
                ObjectBox.get().boxFor(HistorySearchBean.class).removeAll();
                search_record_linear.setVisibility(View.GONE);
            }
        });
        search_history_unfold = inflate.findViewById(R.id.search_history_unfold);
        search_history_unfold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                history_label.removeAllViews();
                // Rebuilds the labels from storage with isSelected false, so setLimitLine gets -1
                // instead of 2.
                initHistoryLable(false);
            }
        });
        // Both views are looked up before initHistoryLable(true), which uses them; the click
        // handlers above only touch them when tapped.
        search_record_linear = inflate.findViewById(R.id.search_record_linear);
        history_label = inflate.findViewById(R.id.history_label);
        initHistoryLable(true);
    }


    /**
     * 初始化搜索历史记录 标签
     */
    private void initHistoryLable(boolean isSelected) {
        // History is reloaded on every call and kept in the field, so the item click listener maps
        // positions against the same list the labels were built from.
        history = ObjectBox.get().boxFor(HistorySearchBean.class).getAll();
        // With no entries the whole section is hidden, and no labels or listeners are set.
        if (history == null || history.size() == 0) {
            search_record_linear.setVisibility(View.GONE);
            return;
        }
        ArrayList<View> list = new ArrayList<>();

        // 最新的记录排在最前
        for (int i = 0; i < history.size(); i++) {
            // Reads from the end so the newest stored entry comes first; with 3 entries, i=0 takes
            // index 2 and i=2 takes index 0.
            HistorySearchBean bean = history.get(history.size() - i - 1);
            TextView textView = new TextView(getActivity());
            textView.setBackgroundResource(R.drawable.search_record_shape);
            textView.setTextColor(this.getResources().getColor(R.color.theme_color));
            // The padding is 10dp left and right and 3dp top and bottom, converted to pixels for
            // setPadding.
            int padding = (int) MyUtils.convertDpToPixel(10);
            int paddingTB = (int) MyUtils.convertDpToPixel(3);
            textView.setPadding(padding, paddingTB, padding, paddingTB);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(14);
            textView.setText(bean.getHistoryLabel());
            list.add(textView);
        }

        history_label.setOnRenderCompleteListener(new LabelLayout.OnRenderCompleteListener() {
            @Override
            public void onComplete(boolean isOverFlow) {
                // When the labels overflow their line limit, the unfold button replaces delete;
                // otherwise delete is shown and unfold is hidden.
                if (isOverFlow) {
                    search_history_unfold.setVisibility(View.VISIBLE);
                    search_history_delete.setVisibility(View.GONE);
                } else {
                    search_history_unfold.setVisibility(View.GONE);
                    search_history_delete.setVisibility(View.VISIBLE);
                }
            }
        });
        // The collapsed first build caps the labels at two lines.
        if (isSelected){
            history_label.setLimitLine(2);
        } else {
            history_label.setLimitLine(-1);
        }
        history_label.setList(list);
        history_label.setOnItmeOnClickListener(new LabelLayout.OnItmeOnClickListener() {
            @Override
            public void OnItmeClick(View v, int position) {
                if (history == null || history.size()==0){
                    return;
                }
                // Undoes the reversed display order: with 3 entries, tapped position 0 maps to
                // history.get(2), the newest one.
                HistorySearchBean searchBean = history.get(history.size() - position - 1);
                activity.startSearch(searchBean.getHistoryLabel());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 18:
                // The result Intent is null when MoreSearchActivity finishes without setting one,
                // and then no search starts.
                if (data!=null){
                    String keyword = data.getStringExtra("keyword");
                    activity.startSearch(keyword);
                }
                break;
        }
    }

    private void initSearchHotData(){
        // Fills the grid with six newly constructed SearchHotBean objects and then refreshes the
        // adapter.
        searchHotBeans.clear();

        for (int i = 0; i < 6; i++) {
            SearchHotBean hotBean = new SearchHotBean();
            searchHotBeans.add(hotBean);
        }

        hotAdapter.notifyDataSetChanged();
    }
}
