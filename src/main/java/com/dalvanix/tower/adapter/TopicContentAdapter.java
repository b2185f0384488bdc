/*
 * Pager adapter for topic content that hands its fragment manager and fragment list unchanged to
 * BasePagerAdapter.
 */
package com.dalvanix.tower.adapter;

import androidx.fragment.app.FragmentManager;

import com.dalvanix.tower.base.BasePagerAdapter;

import java.util.ArrayList;

public class TopicContentAdapter extends BasePagerAdapter {
    public TopicContentAdapter(FragmentManager fm, ArrayList fragments) {
        super(fm, fragments);
    }
}
