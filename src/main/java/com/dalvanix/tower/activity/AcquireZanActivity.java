/*
 * Shows three fragment pages in a ViewPager under a tab bar and keeps the two in step. Swiping a
 * page sets the current tab, and selecting a tab moves the pager, so either control can drive the
 * other. Tab titles come from mTitles and map by index to the fragment list, so the two must keep
 * the same order and length.
 */
package com.dalvanix.tower.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.base.BasePagerAdapter;
import com.dalvanix.tower.fragment.DZanCpFragment;
import com.dalvanix.tower.fragment.DZanCtFragment;
import com.dalvanix.tower.fragment.DZanTopicFragment;

import java.util.ArrayList;

public class AcquireZanActivity extends BaseActivity {
    CommonTabLayout zan_sliding;
    ViewPager zan_pager;

    /**
     * Tab entries built from mTitles in initView and handed to the tab bar through setTabData.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Index i titles fragment i in the list built in initView.
     */
    private final String[] mTitles = new String[]{"内容", "合集", "话题"};

    AcquireZanPageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acquire_zan);
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        zan_sliding = findViewById(R.id.zan_sliding);
        // The add order here fixes the page indices 0, 1 and 2 that the tab listeners pass back
        // and forth.
        ArrayList<Fragment> fragments = new ArrayList<>();
        DZanCtFragment dZanCtFragment = new DZanCtFragment();
        DZanCpFragment dZanCpFragment = new DZanCpFragment();
        DZanTopicFragment dZanTopicFragment = new DZanTopicFragment();
        fragments.add(dZanCtFragment);
        fragments.add(dZanCpFragment);
        fragments.add(dZanTopicFragment);


        adapter = new AcquireZanPageAdapter(getSupportFragmentManager(), fragments);
        zan_pager = findViewById(R.id.zan_pager);
        zan_pager.setAdapter(adapter);
        zan_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Pager to tab: mirrors a swipe onto the tab bar.
                zan_sliding.setCurrentTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        zan_sliding.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int i) {
                // Tab to pager: moving the pager fires onPageSelected, which sets the same tab
                // again.
                zan_pager.setCurrentItem(i);
            }

            @Override
            public void onTabReselect(int i) {

            }
        });

        for (int i = 0; i < mTitles.length; i++) {
            // Builds one entry per title, three here, before the data is bound.
            mTabEntities.add(new TabEntiy(mTitles[i]));
        }

        //绑定
        zan_sliding.setTabData(mTabEntities);
    }

    /**
     * Text-only tab entry: both icon getters return 0, so no icon resource is supplied.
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
     * Adds nothing to BasePagerAdapter; it passes the fragment manager and page list through.
     */
    private class AcquireZanPageAdapter extends BasePagerAdapter<Fragment> {

        public AcquireZanPageAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm, list);
        }
    }

}
