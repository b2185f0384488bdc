/*
 * Binds VideoInfoBean search results into rows of a preview image, a description and a video
 * marker. convert sets the description first, then picks the preview source from the file type
 * string.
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

public class FuwuSearchAdpater extends BaseQuickAdapter<VideoInfoBean, FuwuSearchAdpater.FuWuSearchViewHolder> {

    public FuwuSearchAdpater(int layoutResId, List<VideoInfoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(FuWuSearchViewHolder helper, VideoInfoBean videoInfoBean) {
        helper.goods_describe.setText(videoInfoBean.getDetails());
        // Type "1" uses the video's furl and shows the marker; "2" uses the first image's url and
        // hides it. With another value the preview and marker keep whatever the recycled row last
        // showed. Type "2" needs at least one image, since get(0) is read without a size check.
        if (videoInfoBean.getFileType().equals("1")) {
            Glide.with(mContext).load(videoInfoBean.getVideo().getFurl()).into(helper.goods_preview);
            helper.is_video.setVisibility(View.VISIBLE);
        } else if (videoInfoBean.getFileType().equals("2")) {
            Glide.with(mContext).load(videoInfoBean.getImages().get(0).getUrl()).into(helper.goods_preview);
            helper.is_video.setVisibility(View.GONE);
        }
    }

    public static class FuWuSearchViewHolder extends BaseViewHolder {
        ImageView goods_preview;

        TextView goods_describe;

        ImageView is_video;

        public FuWuSearchViewHolder(View itemView) {
            super(itemView);
            goods_preview = itemView.findViewById(R.id.goods_preview);
            goods_describe = itemView.findViewById(R.id.goods_describe);
            is_video = itemView.findViewById(R.id.is_video);
        }
    }
}
