/*
 * Shows a list of image URL strings as pictures, one ImageView per row. BaseQuickAdapter inflates
 * the passed layout and creates a TaQuanImaegViewHolder for each row. convert loads each string
 * item through Glide into that holder's view.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;

import java.util.List;

public class TaQuanImageAdapter extends BaseQuickAdapter<String,TaQuanImageAdapter.TaQuanImaegViewHolder>{

    public TaQuanImageAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(TaQuanImaegViewHolder helper, String item) {
        // Each string item is used directly as the load source, and the head_test mipmap is shown
        // if loading fails.
        Glide.with(mContext).load(item).error(R.mipmap.head_test).into(helper.taquan_dynamic_image);
    }

    public static class TaQuanImaegViewHolder extends BaseViewHolder{

        public ImageView taquan_dynamic_image;

        public TaQuanImaegViewHolder(View itemView) {
            super(itemView);
            taquan_dynamic_image = itemView.findViewById(R.id.taquan_dynamic_image);
        }
    }
}
