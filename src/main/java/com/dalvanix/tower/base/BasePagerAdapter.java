package com.dalvanix.tower.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages over the given fragment list, kept by reference; the pages stay in the fragment manager, so
 * a tab that shows the pager again finds them. Every page counts as changed on
 * notifyDataSetChanged, so a refilled list shows at once.
 */
public class BasePagerAdapter<T extends Fragment> extends FragmentPagerAdapter {
    protected ArrayList<T> data;

    public BasePagerAdapter(FragmentManager fm, ArrayList<T> data) {
        super(fm);
        this.data = data;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(data.get(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
