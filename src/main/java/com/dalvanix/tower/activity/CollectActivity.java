/*
 * Collections screen with two tabs, titled from mTitles, over a ViewPager that holds two
 * CollectFragment pages of type 1 and type 2. The tab strip and the pager stay in step both ways:
 * selecting a tab moves the pager, and swiping the pager selects the tab. Tab entries carry only
 * titles.
 */
package com.dalvanix.tower.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.base.BaseFragment;
import com.dalvanix.tower.base.BasePagerAdapter;
import com.dalvanix.tower.fragment.CollectFragment;

import java.util.ArrayList;

public class CollectActivity extends BaseActivity {
    /**
     * Page order must match mTitles, because a tab's position is used directly as the pager index.
     */
    ArrayList<BaseFragment> fragments = new ArrayList<>();
    ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    final String[] mTitles = {"内容", "合集"};
    CommonTabLayout collect_sliding;
    ViewPager collect_viewPager;
    CollectPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        collect_sliding = findViewById(R.id.collect_sliding);
        collect_viewPager = findViewById(R.id.collect_viewPager);

        // One tab entry per title, in array order.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntiy(mTitles[i]));
        }
        collect_sliding.setTabData(mTabEntities);
        collect_sliding.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                collect_viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Type 1 for the first tab and type 2 for the second; the order of the adds sets which
        // page each tab shows.
        CollectFragment contentCollectFragment = new CollectFragment();
        contentCollectFragment.setType(1);
        fragments.add(contentCollectFragment);
        CollectFragment collectionsCollectFragment = new CollectFragment();
        collectionsCollectFragment.setType(2);
        fragments.add(collectionsCollectFragment);

        adapter = new CollectPagerAdapter(getSupportFragmentManager(), fragments);
        collect_viewPager.setAdapter(adapter);
        collect_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                collect_sliding.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Both icon getters return 0, so the title is the only data a tab entry carries.
     */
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
            return 0;
        }

        @Override
        public int getTabUnselectedIcon() {
            return 0;
        }
    }

    /**
     * Adds nothing to BasePagerAdapter; paging comes entirely from the base class and the
     * fragments list.
     */
    private class CollectPagerAdapter extends BasePagerAdapter<BaseFragment> {

        public CollectPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> data) {
            super(fm, data);
        }
    }
}
