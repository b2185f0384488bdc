/*
 * Reads every HistorySearchBean from ObjectBox once in onCreate and reverses it into a list of
 * labels. It shows those labels in a plain list. A tap puts the chosen label into the result
 * intent as "keyword" and closes the screen.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.HistorySearchBean;
import com.dalvanix.tower.tools.ObjectBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多搜索: every stored search keyword, newest first. A tap returns it to the caller as
 * "keyword" (SearchSelectFragment, request 18).
 */
public class MoreSearchActivity extends BaseActivity {
    /**
     * Labels are kept in display order, so a list position indexes this list directly.
     */
    private List<String> keywords = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_search);
        // All stored entries are loaded together. An empty box gives an empty list and nothing to
        // tap.
        List<HistorySearchBean> history = ObjectBox.get().boxFor(HistorySearchBean.class).getAll();
        // 最新的记录排在最前
        for (int i = history.size() - 1; i >= 0; i--) {
            // This reverses the order returned by getAll, so entries A, B, C are shown as C, B, A.
            keywords.add(history.get(i).getHistoryLabel());
        }
        ListView more_search_list = findViewById(R.id.more_search_list);
        more_search_list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, keywords));
        more_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The adapter was built from keywords, so position selects the label that was
                // tapped.
                intent.putExtra("keyword", keywords.get(position));
                // The result is set before finish so the caller receives it. Leaving with back
                // sets no result, and Android then reports RESULT_CANCELED.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
