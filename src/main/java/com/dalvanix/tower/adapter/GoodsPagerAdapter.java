/*
 * Pages through a list of GoodsFragment instances, handing the fragment manager and the list
 * straight to BasePagerAdapter with no behaviour of its own.
 */
package com.dalvanix.tower.adapter;

import androidx.fragment.app.FragmentManager;

import com.dalvanix.tower.base.BasePagerAdapter;
import com.dalvanix.tower.fragment.GoodsFragment;

import java.util.ArrayList;

public class GoodsPagerAdapter extends BasePagerAdapter<GoodsFragment> {

    public GoodsPagerAdapter(FragmentManager fm, ArrayList<GoodsFragment> items) {
        super(fm, items);
    }
}
