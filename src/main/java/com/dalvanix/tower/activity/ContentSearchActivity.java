/*
 * Hosts a search screen with three result pages (SearchContentFragment, SearchTopicFragment and
 * SearchExperFragment) in a ViewPager paired with a CommonTabLayout. Pressing the keyboard's
 * search action sends the current query to initData on all three fragments at once, so every page
 * is refreshed whichever one is visible. Selecting a tab moves the pager, and a page change
 * selects the matching tab. A TextWatcher shows the clear button only while the field has text.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.base.BasePagerAdapter;
import com.dalvanix.tower.fragment.SearchContentFragment;
import com.dalvanix.tower.fragment.SearchExperFragment;
import com.dalvanix.tower.fragment.SearchTopicFragment;

import java.util.ArrayList;

public class ContentSearchActivity extends BaseActivity {
    private EditText content_et_search;
    private CommonTabLayout content_search_sliding;
    private ViewPager content_search_pager;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Tab titles are in pager order: tab positions go straight to setCurrentItem, so title i must
     * match the fragment added at index i below.
     */
    private String[] mTitles = {"内容", "话题", "达人"};
    private ContentSearchAdapter adapter;
    private ImageView content_search_delete;
    private SearchContentFragment contentFragment;
    private SearchExperFragment experFragment;
    private SearchTopicFragment topicFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_search);
        initView();
    }

    private void initView() {
        findViewById(R.id.search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        content_search_sliding = findViewById(R.id.content_search_sliding);
        content_search_pager = findViewById(R.id.content_search_pager);
        content_search_delete = findViewById(R.id.content_search_delete);
        content_et_search = findViewById(R.id.content_et_search);
        content_et_search.addTextChangedListener(textWatcher);
        content_et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed by returning true; other actions return false
                // so default handling runs. The fragments are created later in this same initView,
                // before any input can arrive.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //搜索
                    contentFragment.initData(content_et_search.getText().toString());
                    experFragment.initData(content_et_search.getText().toString());
                    topicFragment.initData(content_et_search.getText().toString());
                    return true;
                }
                return false;
            }
        });
        content_search_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires the TextWatcher, which hides the button as well;
                // the explicit GONE hides it either way.
                content_et_search.setText("");
                content_search_delete.setVisibility(View.GONE);
            }
        });
        ArrayList<Fragment> fragments = new ArrayList<>();
        contentFragment = new SearchContentFragment();
        experFragment = new SearchExperFragment();
        topicFragment = new SearchTopicFragment();
        // Added in the order content, topic, exper, to line up with mTitles.
        fragments.add(contentFragment);
        fragments.add(topicFragment);
        fragments.add(experFragment);

        adapter = new ContentSearchAdapter(getSupportFragmentManager(), fragments);
        content_search_pager.setAdapter(adapter);
        // Each TabEntiy carries only a title.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntiy(mTitles[i]));
        }
        content_search_sliding.setTabData(mTabEntities);

        content_search_sliding.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab position and pager index are the same number, so no mapping is needed.
                content_search_pager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        content_search_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                content_search_sliding.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * This field initializer runs when the activity is constructed, before onCreate, so the
     * watcher already exists when initView registers it.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Visibility follows only whether the text is empty; a single space still shows the
            // button.
            if (TextUtils.isEmpty(s.toString())) {
                content_search_delete.setVisibility(View.GONE);
            } else {
                content_search_delete.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * All paging behaviour comes from BasePagerAdapter; this subclass only fixes the element type
     * to Fragment.
     */
    private class ContentSearchAdapter extends BasePagerAdapter<Fragment> {

        public ContentSearchAdapter(FragmentManager fm, ArrayList<Fragment> dataList) {
            super(fm, dataList);
        }
    }

    private class TabEntiy implements CustomTabEntity {
        private String tab;

        public TabEntiy(String tab) {
            this.tab = tab;
        }

        @Override
        public String getTabTitle() {
            return tab;
        }

        @Override
        public int getTabSelectedIcon() {
            // Returning 0 for both icons means no icon resource is supplied; the tabs show text
            // only.
            return 0;
        }

        @Override
        public int getTabUnselectedIcon() {
            return 0;
        }
    }
}
