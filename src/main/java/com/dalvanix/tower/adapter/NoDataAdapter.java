/*
 * Supplies a single placeholder row, the tools_no_data_itme layout, as one section of a vlayout
 * DelegateAdapter.
 */
package com.dalvanix.tower.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.dalvanix.tower.R;

public class NoDataAdapter extends DelegateAdapter.Adapter<NoDataAdapter.NoDataViewHolder> {

    private Context context;


    public NoDataAdapter(Context context) {
        this.context = context;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public NoDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false lets the layout's own parameters apply,
        // while RecyclerView does the attaching.
        return new NoDataViewHolder(LayoutInflater.from(context).inflate(R.layout.tools_no_data_itme, parent, false));
    }

    /**
     * Left empty because the placeholder shows fixed content with nothing to bind.
     */
    @Override
    public void onBindViewHolder(NoDataViewHolder holder, int position) {

    }

    /**
     * Always one, so the placeholder takes a row whenever this adapter is part of the list.
     */
    @Override
    public int getItemCount() {
        return 1;
    }

    public static class NoDataViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout no_data_relative;

        public NoDataViewHolder(View itemView) {
            super(itemView);
            no_data_relative = itemView.findViewById(R.id.no_data_relative);
        }
    }
}
