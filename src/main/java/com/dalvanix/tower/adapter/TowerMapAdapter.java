/*
 * Shows a list of places, each with a short name, a full name and a selection mark that is visible
 * only when the item is selected, through BaseQuickAdapter with a custom holder that looks up its
 * views once.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.TowerMapBean;

import java.util.List;

public class TowerMapAdapter extends BaseQuickAdapter<TowerMapBean, TowerMapAdapter.TowerMapViewHolder> {

    public TowerMapAdapter(int layoutResId, @Nullable List<TowerMapBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(TowerMapViewHolder helper, TowerMapBean item) {
        // Visibility is set in both branches so a recycled row does not keep the previous item's
        // mark.
        if(item.isSelect()){
            helper.tower_map_select.setVisibility(View.VISIBLE);
        }else{
            helper.tower_map_select.setVisibility(View.GONE);
        }
        helper.map_location_name.setText(item.getPalce_name());
        helper.map_location_all_name.setText(item.getAll_name());
    }

    /**
     * Looks up the three views once when the holder is built, so convert only sets their values.
     */
    public static class TowerMapViewHolder extends BaseViewHolder{

        View view;
        TextView map_location_name;
        TextView map_location_all_name;
        ImageView tower_map_select;

        public TowerMapViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            tower_map_select = view.findViewById(R.id.tower_map_select);
            map_location_name = itemView.findViewById(R.id.map_location_name);
            map_location_all_name = itemView.findViewById(R.id.map_location_all_name);
        }

    }

}
