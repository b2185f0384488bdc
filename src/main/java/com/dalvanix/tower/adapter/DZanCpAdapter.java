/*
 * Shows liked compilation entries as an image with a title, loaded from each DianZanCpBean. It has
 * no click handling of its own.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.DianZanCpBean;

import java.util.List;

public class DZanCpAdapter extends BaseQuickAdapter<DianZanCpBean, DZanCpAdapter.DZanCpViewHolder> {

    public DZanCpAdapter(int layoutResId, List<DianZanCpBean> data) {
        super( layoutResId, data );
    }

    @Override
    protected void convert(DZanCpViewHolder helper, DianZanCpBean item) {
        // The image is loaded by URL into the row's ImageView through Glide, with no placeholder
        // or error image.
        Glide.with( mContext )
                .load( item.getUrl() )
                .into( helper.zan_image );
        helper.zan_text.setText( item.getTitle() );

    }

    public static class DZanCpViewHolder extends BaseViewHolder {
        ImageView zan_image;
        TextView zan_text;

        public DZanCpViewHolder(View view) {
            super( view );
            zan_image = view.findViewById( R.id.zan_image );
            zan_text = view.findViewById( R.id.zan_text );
        }
    }
}
