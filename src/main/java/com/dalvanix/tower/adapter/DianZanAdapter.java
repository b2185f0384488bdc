/*
 * Binds VideoInfoBean items into rows with a preview image, a video marker and the item's detail
 * text. The preview source depends on the file type string, and the detail text is set on every
 * bind.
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

public class DianZanAdapter extends BaseQuickAdapter<VideoInfoBean, DianZanAdapter.DianZanViewHolder> {
    public DianZanAdapter(int layoutResId, List<VideoInfoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(DianZanViewHolder helper, VideoInfoBean videoInfoBean) {
        // Type "1" loads the video's furl and shows the video marker; "2" loads the first image's
        // url and hides it. With any other value the image and marker keep what the recycled row
        // last showed, while the text below is still updated.
        if (videoInfoBean.getFileType().equals("1")) {
            Glide.with(mContext).load(videoInfoBean.getVideo().getFurl()).into(helper.zan_image);
            helper.is_video.setVisibility(View.VISIBLE);
        } else if (videoInfoBean.getFileType().equals("2")) {
            Glide.with(mContext).load(videoInfoBean.getImages().get(0).getUrl()).into(helper.zan_image);
            helper.is_video.setVisibility(View.GONE);
        }
        helper.zan_text.setText(videoInfoBean.getDetails());
    }

    public static class DianZanViewHolder extends BaseViewHolder {

        ImageView zan_image;
        ImageView is_video;
        TextView zan_text;

        public DianZanViewHolder(View itemView) {
            super(itemView);
            zan_image = itemView.findViewById(R.id.zan_image);
            zan_text = itemView.findViewById(R.id.zan_text);
            is_video = itemView.findViewById(R.id.is_video);
        }
    }
}
