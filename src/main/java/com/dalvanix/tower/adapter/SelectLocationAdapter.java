/*
 * Lists candidate locations, each row showing a short place name and a full name from a
 * SelectLocationBean. BaseQuickAdapter inflates the passed layout and builds a
 * SelectLocationViewHodler. convert fills that holder's two text views for every bound item.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.SelectLocationBean;

import java.util.List;

public class SelectLocationAdapter extends BaseQuickAdapter<SelectLocationBean,SelectLocationAdapter.SelectLocationViewHodler> {

    public SelectLocationAdapter(int layoutResId, @Nullable List<SelectLocationBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(SelectLocationViewHodler helper, SelectLocationBean item) {
        helper.select_location_name.setText(item.getPalce_name());
        helper.select_location_all_name.setText(item.getAll_name());
    }

    /**
     * Stores the row's root in view and looks up both text views once, so convert only has to
     * assign strings.
     */
    public static class SelectLocationViewHodler extends BaseViewHolder{

        private View view;
        private TextView select_location_name,select_location_all_name;
        public SelectLocationViewHodler(View itemView) {
            super(itemView);
            view = itemView;
            select_location_name = itemView.findViewById(R.id.select_location_name);
            select_location_all_name = itemView.findViewById(R.id.select_location_all_name);



        }


    }
}
