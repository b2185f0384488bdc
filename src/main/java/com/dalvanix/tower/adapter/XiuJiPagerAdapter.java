/*
 * A pager adapter that only passes its FragmentManager and fragment list to BasePagerAdapter and
 * adds nothing of its own.
 */
package com.dalvanix.tower.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalvanix.tower.base.BasePagerAdapter;

import java.util.ArrayList;

public class XiuJiPagerAdapter extends BasePagerAdapter{

    public XiuJiPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
        super(fm, list);
    }
}
