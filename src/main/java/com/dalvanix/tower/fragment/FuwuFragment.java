/*
 * Hosts four GoodsFragment pages in a ViewPager with a matching CommonTabLayout, kept in step both
 * ways: a page change selects its tab, and a tab tap sets the page. Each page gets a type string
 * from its index, "1" to "4". The search button opens the search screen through
 * SearchClickListener, which drops rapid repeat taps.
 */
package com.dalvanix.tower.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.immersionbar.ImmersionBar;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.GoodsPagerAdapter;
import com.dalvanix.tower.base.BaseFragment;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;

import java.util.ArrayList;

public class FuwuFragment extends BaseFragment {

    private GoodsPagerAdapter adapter;
    private ViewPager store_viewpager;
    private CommonTabLayout fuwu_sliding;
    /**
     * The page and tab lists are fields and outlive the view. They are filled once, and the size
     * check in initView keeps a recreated view from adding duplicates.
     */
    private ArrayList<GoodsFragment> goodsFragments = new ArrayList<>();
    private String[] mTitles = {"推荐", "小课", "我能", "我要"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Tints the status bar in the theme color and pushes the whole root view below it with a
        // top margin of the status bar height.
        ImmersionBar.with(this).statusBarColorInt(getResources().getColor(R.color.theme_color)).init();
        View view = inflater.inflate(R.layout.fragment_store, container, false);
        ViewGroup.MarginLayoutParams itemLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        itemLayoutParams.setMargins(0, MyUtils.getSystemStatusBarHeigth(MyApplication.getInstance()), 0, 0);
        view.setLayoutParams(itemLayoutParams);
        initView(view);
        return view;
    }

    private void initView(View view) {
        store_viewpager = view.findViewById(R.id.store_viewpager);
        fuwu_sliding = view.findViewById(R.id.fuwu_sliding);
        if (goodsFragments.size() == 0) {
            for (int i = 0; i < mTitles.length; i++) {
                GoodsFragment fragment = new GoodsFragment();
                // The type is the index plus one, for example "2" for the second title.
                fragment.setType((i+1)+"");
                goodsFragments.add(fragment);
                mTabEntities.add(new TabEntiy(mTitles[i]));
            }
        }

        view.findViewById(R.id.fuwu_search).setOnClickListener(new SearchClickListener(this));
        // Uses the child fragment manager because the pages are nested in this fragment.
        adapter = new GoodsPagerAdapter(getChildFragmentManager(), goodsFragments);
        store_viewpager.setAdapter(adapter);
        fuwu_sliding.setTabData(mTabEntities);
        store_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any exception from setCurrentTab is caught and logged, so a page change cannot
                // crash the fragment.
                try {
                    fuwu_sliding.setCurrentTab(position);
                }catch (Exception e){
                    MyLog.i("dddd","空指针异常");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        fuwu_sliding.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                store_viewpager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });


    }

    /**
     * Title-only tab entry. Both icon getters return 0.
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
}
