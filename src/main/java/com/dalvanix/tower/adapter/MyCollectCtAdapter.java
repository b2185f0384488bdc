/*
 * Binds each collected VideoInfoBean to a tile whose thumbnail and video badge depend on the
 * bean's file type, with the bean's details as the caption.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.VideoInfoBean;

import java.util.List;

public class MyCollectCtAdapter extends BaseQuickAdapter<VideoInfoBean, MyCollectCtAdapter.MyCollectCtViewHolder> {

    public MyCollectCtAdapter(int layoutResId, List<VideoInfoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(MyCollectCtViewHolder helper, VideoInfoBean item) {


        // Type "1" loads the video's furl as the thumbnail and shows the badge, while type "2"
        // loads the first image and hides the badge. getFileType must not be null, and for any
        // other type the image and badge keep what they already held.
        if (item.getFileType().equals("1")) {

            Glide.with(mContext).load(item.getVideo().getFurl()).into(helper.collect_image);
            helper.is_video.setVisibility(View.VISIBLE);
        } else if (item.getFileType().equals("2")) {

            // Needs at least one image, because an empty list throws IndexOutOfBoundsException.
            Glide.with(mContext).load(item.getImages().get(0).getUrl()).into(helper.collect_image);
            helper.is_video.setVisibility(View.GONE);
        }
        helper.collect_text.setText(item.getDetails());
    }


    /**
     * Holder that looks up the thumbnail, video badge and caption views once, by id.
     */
    public static class MyCollectCtViewHolder extends BaseViewHolder {

        ImageView collect_image,is_video;
        TextView collect_text;
        public MyCollectCtViewHolder(View view) {
            super(view);
            collect_image = view.findViewById(R.id.collect_image);
            collect_text = view.findViewById(R.id.collect_text);
            is_video = view.findViewById(R.id.is_video);
        }
    }

}
