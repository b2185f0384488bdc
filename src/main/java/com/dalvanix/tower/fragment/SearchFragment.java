/*
 * Holds a search keyword and, when its view is initialised, builds a SearchContentFragment, a
 * SearchTopicFragment and a SearchExperFragment that each receive that keyword, then looks up the
 * pager; the pager is moved back to its first item on every resume.
 */
package com.dalvanix.tower.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索内容的Fragment
 */
public class SearchFragment extends BaseFragment {

    private List<BaseFragment> fragments = new ArrayList<>();
    private ViewPager search_content_pager;
    private String keyWord;

    /**
     * Must be called before init runs, because initFragments copies the keyword into the children
     * only once and a later call changes just this field.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    protected int setLayoutID() {
        return R.layout.fragment_search;
    }

    @Override
    protected void init(View view) {
        initFragments();
        search_content_pager = view.findViewById(R.id.search_content_pager);
        initTabView();
    }

    private void initFragments() {
        // Clearing first means a repeated init, for example after the view is recreated, leaves
        // three fragments in the list rather than six.
        fragments.clear();
        SearchContentFragment searchContentFragment = new SearchContentFragment();
        SearchTopicFragment topicFragment = new SearchTopicFragment();
        SearchExperFragment experFragment = new SearchExperFragment();
        searchContentFragment.setKeyWord(keyWord);
        topicFragment.setKeyWord(keyWord);
        experFragment.setKeyWord(keyWord);

        fragments.add(searchContentFragment);
        fragments.add(topicFragment);
        fragments.add(experFragment);

    }

    private void initTabView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards against onResume running before init has looked up the pager.
        if (search_content_pager!=null){
            search_content_pager.setCurrentItem(0);
        }
    }
}
