/*
 * Hosts a two-page swipe view whose pages are the child fragments XJRecFragment and
 * XJExperFragment. The header images xc_tuijian and xc_daren act as tabs, and a search button
 * opens ContentSearchActivity. onCreateView tints the status bar, pushes the layout below it,
 * builds the page list and then wires the views. That order matters because the adapter needs the
 * list. Page 0 belongs to xc_tuijian and page 1 to xc_daren, and both swiping and tapping swap
 * each header image between its big and small version.
 */
package com.dalvanix.tower.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.dalvanix.tower.R;
import com.dalvanix.tower.activity.ContentSearchActivity;
import com.dalvanix.tower.adapter.XiuJiPagerAdapter;
import com.dalvanix.tower.annotation.BanMoreClick;
import com.dalvanix.tower.base.BaseFragment;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;

import java.util.ArrayList;

public class XiuChangFragment extends BaseFragment {
    /**
     * Kept in a field so the same child fragment object is reused when onCreateView runs again for
     * this fragment instance.
     */
    private XJRecFragment xjRecFragment;
    private ImageView xc_tuijian;
    private ImageView xc_daren;
    private ViewPager xiu_chang_viewpager;
    /**
     * Rebuilt on each onCreateView, and its order fixes the page indices that the listeners below
     * rely on.
     */
    private ArrayList<Fragment> fragments;
    private XJExperFragment xjExperFragment;

    @Override
    public View onCreateView (LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState) {
        ImmersionBar.with(this)
            .statusBarColorInt(getResources().getColor(R.color.theme_color))
            .init();
        View view = inflater.inflate(R.layout.fragment_xiuchang , container , false);
        // The inflated root has layout params only when the container is non-null, because
        // attachToRoot false lets the container supply them without adding the view.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (params != null) {
            // A top margin equal to the status bar height keeps the content from drawing under the
            // tinted status bar.
            params.setMargins(0 , MyUtils.getSystemStatusBarHeigth(MyApplication.getInstance()) , 0 , 0); // 左，上，右，下
            view.setLayoutParams(params);
        }
        initFragment();
        initView(view);
        return view;
    }

    private void initFragment () {
        fragments = new ArrayList<>();
        // Created only once per fragment instance, so a second onCreateView puts the existing
        // object into the new list.
        if (xjRecFragment == null) {
            xjRecFragment = new XJRecFragment();
        }
        fragments.add(xjRecFragment);
        if (xjExperFragment == null) {
            xjExperFragment = new XJExperFragment();
        }
        fragments.add(xjExperFragment);
    }

    private void initView (View view) {
        xc_tuijian = view.findViewById(R.id.xc_tuijian);
        xc_daren = view.findViewById(R.id.xc_daren);
        xiu_chang_viewpager = view.findViewById(R.id.xiu_chang_viewpager);
        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        XiuJiPagerAdapter mPagerAdapter = new XiuJiPagerAdapter(getChildFragmentManager() , fragments);
        xiu_chang_viewpager.setAdapter(mPagerAdapter);
        xiu_chang_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled (int position , float positionOffset , int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected (int position) {
                // Only two pages exist, so other positions never arrive. Index 0 enlarges
                // xc_tuijian and index 1 enlarges xc_daren.
                if (position == 0) {
                    xc_tuijian.setImageResource(R.mipmap.tuijian_big);
                    xc_daren.setImageResource(R.mipmap.daren_small);
                } else if (position == 1) {
                    xc_tuijian.setImageResource(R.mipmap.tuijian_small);
                    xc_daren.setImageResource(R.mipmap.daren_big);
                }
            }

            @Override
            public void onPageScrollStateChanged (int state) {

            }
        });
        xc_tuijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                MyLog.i("dddd" , "tuijian");
                // Swaps the images at once and then moves the pager. If the page actually changes,
                // onPageSelected sets the same images again.
                xc_tuijian.setImageResource(R.mipmap.tuijian_big);
                xc_daren.setImageResource(R.mipmap.daren_small);
                xiu_chang_viewpager.setCurrentItem(0);
            }
        });
        xc_daren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                xc_tuijian.setImageResource(R.mipmap.tuijian_small);
                xc_daren.setImageResource(R.mipmap.daren_big);
                MyLog.i("dddd" , "daren");
                xiu_chang_viewpager.setCurrentItem(1);
            }
        });
        view.findViewById(R.id.xc_search).setOnClickListener(new View.OnClickListener() {
            @BanMoreClick
            @Override
            public void onClick (View v) {
                Intent intent = new Intent(getActivity() , ContentSearchActivity.class);
                startActivity(intent);
            }
        });
    }
}
