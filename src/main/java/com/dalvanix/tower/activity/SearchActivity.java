/*
 * Runs a search screen whose frame shows a selection fragment while the box is empty, or a
 * SearchFragment for a submitted keyword. Typing shows the clear button and the suggestion list. A
 * search starts from the keyboard's search action or from a tapped suggestion. Each search swaps
 * in a fresh result fragment, writes the keyword back into the box and records it in the ObjectBox
 * search history. The isSearch flag links startSearch to the text watcher, because writing the
 * keyword into the box fires the watcher too.
 */
package com.dalvanix.tower.activity;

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

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.SearchRecommendAdapter;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.HistorySearchBean;
import com.dalvanix.tower.bean.HistorySearchBean_;
import com.dalvanix.tower.bean.SearchRecommendBean;
import com.dalvanix.tower.fragment.SearchFragment;
import com.dalvanix.tower.fragment.SearchSelectFragment;
import com.dalvanix.tower.tools.ObjectBox;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

//搜索界面
public class SearchActivity extends BaseActivity {
    public static final int REQUEST_MORE_CODE = 0x12;
    private FragmentTransaction transaction;
    private SearchFragment searchContentFragment;
    private EditText et_search;
    private ImageView search_delete_et;
    private RecyclerView search_recommend_recycler;
    private SearchRecommendAdapter recommendAdapter;
    private List<SearchRecommendBean> searchRecommendBeans = new ArrayList<>();
    private SearchSelectFragment searchSelectFragment;
    /**
     * True only between startSearch's setText and the watcher call that setText triggers; it stops
     * that one call from reopening the suggestion list.
     */
    private boolean isSearch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initFragment();
        initView();
    }

    /**
     * Only the selection fragment is added at start; the SearchFragment made here is replaced by a
     * new one in startSearch before it is ever shown.
     */
    private void initFragment() {
        transaction = getSupportFragmentManager().beginTransaction();
        searchSelectFragment = new SearchSelectFragment();
        searchContentFragment = new SearchFragment();
        transaction.add(R.id.search_frame, searchSelectFragment);
        transaction.commit();
    }

    private void initView() {
        findViewById(R.id.search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchActivity.this.finish();
            }
        });

        et_search = findViewById(R.id.et_search);
        et_search.addTextChangedListener(textWatcher);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action submits; other actions return false and get
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch(et_search.getText().toString());
                    return true;
                }
                return false;
            }
        });

        search_delete_et = findViewById(R.id.search_delete_et);
        search_delete_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also fires the watcher, which puts the selection fragment back
                // in the frame.
                et_search.setText("");
                search_delete_et.setVisibility(View.GONE);
                search_recommend_recycler.setVisibility(View.GONE);
            }
        });

        search_recommend_recycler = findViewById(R.id.search_recommend_recycler);
        recommendAdapter = new SearchRecommendAdapter(R.layout.itme_search_recommend, searchRecommendBeans);
        search_recommend_recycler.setLayoutManager(new LinearLayoutManager(this));
        search_recommend_recycler.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tapped suggestion is searched directly, using the bean at that position in the
                // list the adapter shows.
                startSearch(searchRecommendBeans.get(position).getRecommend());
            }
        });

    }


    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String s1 = s.toString();
            // Empty text hides the clear button and suggestions and returns the frame to the
            // selection fragment.
            if (TextUtils.isEmpty(s1)) {
                search_delete_et.setVisibility(View.GONE);
                search_recommend_recycler.setVisibility(View.GONE);
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.search_frame, searchSelectFragment);
                transaction.commit();
            } else if (!isSearch) {
                search_delete_et.setVisibility(View.VISIBLE);
                search_recommend_recycler.setVisibility(View.VISIBLE);
                initSearchRecommendData(s1);
            }
            // Reset after every change so that only the one programmatic change is skipped. For
            // example, searching cat sets the flag, setText(cat) fires this with isSearch true so
            // nothing is shown, and the next keystroke is handled normally.
            isSearch = false;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void initSearchRecommendData(String key) {

    }

    public void startSearch(String key) {
        // A blank keyword does nothing: no fragment swap and no history entry.
        if (TextUtils.isEmpty(key))
            return;
        isSearch = true;
        transaction = getSupportFragmentManager().beginTransaction();
        searchContentFragment = null;
        // A new fragment is made each time, so each result view holds its own keyword.
        searchContentFragment = new SearchFragment();
        searchContentFragment.setKeyWord(key);
        search_recommend_recycler.setVisibility(View.GONE);
        transaction.replace(R.id.search_frame, searchContentFragment);
        transaction.commit();
        // Fires the watcher synchronously while isSearch is still true.
        et_search.setText(key);
        search_delete_et.setVisibility(View.VISIBLE);
        Box<HistorySearchBean> historySearchBeanBox = ObjectBox.get().boxFor(HistorySearchBean.class);
        // Finds earlier entries with exactly this label, compared case-sensitively, so they can be
        // removed before one entry with the current time is stored. Each label thus appears once,
        // carrying its latest search time.
        Query<HistorySearchBean> historySearchBeanQuery = historySearchBeanBox.query().equal(HistorySearchBean_.historyLabel, key, QueryBuilder.StringOrder.CASE_SENSITIVE).build();
        List<HistorySearchBean> historySearchBeans = historySearchBeanQuery.find();
        // The query is closed right after find to free its resources.
        historySearchBeanQuery.close();
        for (HistorySearchBean bean : historySearchBeans)
            historySearchBeanBox.remove(bean);
        HistorySearchBean searchBean = new HistorySearchBean();
        searchBean.setHistoryLabel(key);
        searchBean.setTime(System.currentTimeMillis());
        historySearchBeanBox.put(searchBean);

    }
}
