package com.dalvanix.tower.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.immersionbar.ImmersionBar;
import com.dalvanix.tower.R;
import com.dalvanix.tower.activity.MyFansActivity;
import com.dalvanix.tower.base.BaseFragment;
import com.dalvanix.tower.base.BasePagerAdapter;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.widget.TowerInputDialog;

import java.util.ArrayList;

public class TaQuanFragment extends BaseFragment {

    private CommonTabLayout taquan_sliding;
    private ViewPager tax_group_pager;
    private TaQuanPageAdapter adapter;
    private ImageView tq_dt_add;

    private TaQuanDynamicFragment taQuanDynamicFragment;
    private TaQuanChatFragment taQuanChatFragment;
    private TaQuanQqFragment taQuanQqFragment;
    private TaQuanFriendsFragment taQuanFriendsFragment;

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    private final String [] mTitles = {"动态","聊天","塔圈","通讯录"};


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //设置状态栏颜色
        ImmersionBar.with(this).statusBarColorInt(getResources().getColor(R.color.theme_color)).
        init();
        View view = inflater.inflate(R.layout.fragment_taquan, container, false);
        //设置全面屏适配
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMargins(0,MyUtils.getSystemStatusBarHeigth(MyApplication.getInstance()),0,0);
        view.setLayoutParams(layoutParams);
        initFragment();
        initView(view);
        return view;
    }

    private void initFragment() {
        if (fragments.size()>0){
            return;
        }
        if (taQuanDynamicFragment==null){
            taQuanDynamicFragment = new TaQuanDynamicFragment();
        }
        fragments.add(taQuanDynamicFragment);

        if (taQuanChatFragment==null){
            taQuanChatFragment = new TaQuanChatFragment();
        }
        fragments.add(taQuanChatFragment);

        if (taQuanQqFragment==null){
            taQuanQqFragment = new TaQuanQqFragment();
        }
        fragments.add(taQuanQqFragment);

        if (taQuanFriendsFragment==null){
            taQuanFriendsFragment = new TaQuanFriendsFragment();
        }
        fragments.add(taQuanFriendsFragment);

        if (mTabEntities.size()==0){
            for (int i = 0; i < mTitles.length; i++) {
                mTabEntities.add(new TabEntiy(mTitles[i]));
            }
        }
    }

    private void initView(View view) {
        tq_dt_add = view.findViewById(R.id.tq_dt_add);

        tax_group_pager = view.findViewById(R.id.tax_group_pager);
        adapter = new TaQuanPageAdapter(getChildFragmentManager(),fragments);
        tax_group_pager.setAdapter(adapter);
        taquan_sliding = view.findViewById(R.id.taquan_sliding);
        taquan_sliding.setTabData(mTabEntities);
        taquan_sliding.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                tax_group_pager.setCurrentItem(position);
                if (position==2){
                    tq_dt_add.setVisibility(View.VISIBLE);
                }else {
                    tq_dt_add.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        tax_group_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                taquan_sliding.setCurrentTab(position);
                if (position==2){
                    tq_dt_add.setVisibility(View.VISIBLE);
                }else {
                    tq_dt_add.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tq_dt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TowerInputDialog towerInputDialog = new TowerInputDialog(getActivity(), "请输入群组名称");
                towerInputDialog.show(new TowerInputDialog.OnTowerInputDialogListener() {
                    @Override
                    public void onInput(String arg) {
                        Intent intent = new Intent(getActivity(), MyFansActivity.class);
                        intent.putExtra("is_select",true);
                        intent.putExtra("group_name",arg);
                        startActivity(intent);
                    }
                });
            }
        });

    }

    private class TaQuanPageAdapter extends BasePagerAdapter<Fragment>{

        public TaQuanPageAdapter(@NonNull FragmentManager fm, ArrayList<Fragment> mFragmentList) {
            super(fm, mFragmentList);
        }
    }
    private class TabEntiy implements CustomTabEntity{
        private String tab;
        public TabEntiy(String tab){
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
