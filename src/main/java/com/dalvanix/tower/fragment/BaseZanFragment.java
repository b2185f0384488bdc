/*
 * Inflates the shared layout that holds a recycler and a pull-to-refresh container. It stores both
 * views in protected fields, so subclasses can configure them after calling super.onCreateView.
 */
package com.dalvanix.tower.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class BaseZanFragment extends BaseFragment {
    /**
     * Assigned in initView during onCreateView, so it is null until the view has been created.
     */
    protected RecyclerView d_zan_recycler;
    protected SmartRefreshLayout zan_refresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_acquire_zan, container, false);
        initView(view);
        return view;
    }

    /**
     * The view IDs must exist in fragment_acquire_zan; findViewById returns null otherwise.
     */
    private void initView(View view) {
        d_zan_recycler = view.findViewById(R.id.d_zan_recycler);
        zan_refresh = view.findViewById(R.id.zan_refresh);
    }
}
