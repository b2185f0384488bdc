/*
 * Binds a list row that holds a tab strip over a ViewPager of four CategoryView pages, each of
 * which is also a ChildRecyclerView. Each convert call builds four fresh pages, hands them to
 * MultiPagerAdapter and links the tabs to the pager. A page change listener keeps
 * mCurrentRecyclerView pointing at the selected page, which getCurrentChildRecyclerView returns.
 * The same listener asks the ParentRecyclerView given through setParentRecyclerView whether to
 * reset the new page to its top. MultiPagerAdapter keeps every page attached for reuse and tells
 * pages when they become, or stop being, the visible one.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.tabs.TabLayout;
import com.dalvanix.tower.R;
import com.dalvanix.tower.widget.CategoryView;
import com.dalvanix.tower.widget.ChildRecyclerView;
import com.dalvanix.tower.widget.ParentRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MultiTypeAdapter extends BaseQuickAdapter<Object, MultiTypeAdapter.MultiTypeViewHolder> {

    /**
     * Last holder passed to convert; it is replaced on every bind.
     */
    MultiTypeViewHolder holder;
    /**
     * Page currently selected in the pager. convert sets it to the first page and onPageSelected
     * updates it; it is null until convert has run.
     */
    ChildRecyclerView mCurrentRecyclerView;
    /**
     * Must be set through setParentRecyclerView before the user switches pages, because
     * onPageSelected calls it without a null check.
     */
    ParentRecyclerView parentRecyclerView;

    /**
     * Pages of the latest bind. convert replaces the list, and the page listener reads this field
     * at callback time, not a local copy.
     */
    ArrayList<CategoryView> categoryViews = new ArrayList<>();
    String user_id;

    public MultiTypeAdapter(int layoutResId, List<Object> data, String user_id) {
        super(layoutResId, data);
        this.user_id = user_id;
    }

    public void setParentRecyclerView(ParentRecyclerView parentRecyclerView) {

        this.parentRecyclerView = parentRecyclerView;
    }

    @Override
    protected void convert(MultiTypeViewHolder helper, Object item) {

        holder = helper;
        // setupWithViewPager at the end rebuilds the tab strip from the pager's page titles, so
        // getPageTitle decides the labels that stay on screen.
        holder.tabs.addTab(holder.tabs.newTab().setText("随意秀"));
        holder.tabs.addTab(holder.tabs.newTab().setText("小课"));
        holder.tabs.addTab(holder.tabs.newTab().setText("我能"));
        holder.tabs.addTab(holder.tabs.newTab().setText("我要"));


        // Each CategoryView gets the page's one-based position as a string plus the user id, so
        // "1" goes to the first page and "4" to the last.
        categoryViews = new ArrayList<>();
        CategoryView categoryView1 = new CategoryView(mContext, "1", user_id);
        categoryViews.add(categoryView1);
        CategoryView categoryView2 = new CategoryView(mContext, "2", user_id);
        categoryViews.add(categoryView2);
        CategoryView categoryView3 = new CategoryView(mContext, "3", user_id);
        categoryViews.add(categoryView3);
        CategoryView categoryView4 = new CategoryView(mContext, "4", user_id);
        categoryViews.add(categoryView4);

        // CategoryView is assignable to ChildRecyclerView, so the first page counts as current
        // until another page is selected.
        mCurrentRecyclerView = categoryView1;
        holder.viewpager.setAdapter(new MultiPagerAdapter(categoryViews));
        holder.viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // position indexes categoryViews and runs from 0 to 3 here; selecting the third
                // tab, for example, makes categoryViews.get(2) current.
                mCurrentRecyclerView = categoryViews.get(position);
                // When the parent reports that the child can still scroll up, the newly selected
                // list is sent back to position 0.
                if (parentRecyclerView.isChildRecyclerViewCanScrollUp()) {

                    mCurrentRecyclerView.scrollToPosition(0);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after setAdapter so the tab strip is filled from MultiPagerAdapter's page count and
        // titles.
        holder.tabs.setupWithViewPager(holder.viewpager);

    }

    /**
     * Holder that looks up the tab strip and the pager once, by id, from the row layout.
     */
    public static class MultiTypeViewHolder extends BaseViewHolder {

        TabLayout tabs;
        ViewPager viewpager;

        public MultiTypeViewHolder(View view) {
            super(view);
            tabs = view.findViewById(R.id.tabs);
            viewpager = view.findViewById(R.id.viewpager);
        }
    }


    /**
     * Pager adapter over a fixed list of CategoryView pages, where each page object is the view
     * itself.
     */
    public static class MultiPagerAdapter extends PagerAdapter {

        private CategoryView mCurrentPrimaryItem = null;

        private ArrayList<CategoryView> categoryViews;

        public MultiPagerAdapter(ArrayList<CategoryView> categoryViews) {
            this.categoryViews = categoryViews;
        }

        @Override
        public int getCount() {
            return categoryViews.size();
        }

        /**
         * Leaving the view in the container is what lets instantiateItem find it still attached to
         * the same container.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            CategoryView categoryView = categoryViews.get(position);

            // Pages are kept alive, so detach before re-adding to the same container
            if (container == categoryView.getParent()) {
                container.removeView(categoryView);
            }
            container.addView(categoryView);
            return categoryView;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // ViewPager passes the current page here. Moving from page 0 to page 2, for example,
            // calls onUserVisibleChange(false) on page 0 and then true on page 2; repeat calls for
            // the same page send true again but never false.
            CategoryView fragment = (CategoryView) object;
            if (fragment != mCurrentPrimaryItem && mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.onUserVisibleChange(false);
            }
            fragment.onUserVisibleChange(true);
            mCurrentPrimaryItem = fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Positions 0 to 3 match the four pages, and any other position gets an empty title.
            if (position == 0) {
                return "随意秀";
            } else if (position == 1) {
                return "小课";
            } else if (position == 2) {
                return "我能";
            } else if (position == 3) {
                return "我要";
            }
            return "";
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This identity check works because instantiateItem returns the same CategoryView it
            // added.
            return view == object;
        }
    }


    /**
     * Returns the page tracked by the listener in convert, or null before the first bind.
     */
    public ChildRecyclerView getCurrentChildRecyclerView() {
        return mCurrentRecyclerView;
    }
}
