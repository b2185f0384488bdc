/*
 * Shows search results for VideoInfoBean items as a cover image, a video marker and the item's
 * details text. For each bound item, convert picks the cover source by file type and toggles the
 * marker. It uses the views that SearchContentViewHolder looks up once per row.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.VideoInfoBean;

import java.util.List;

public class SearchContentAdapter extends BaseQuickAdapter<VideoInfoBean,SearchContentAdapter.SearchContentViewHolder>{

    public SearchContentAdapter(int layoutResId, @Nullable List<VideoInfoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(SearchContentViewHolder helper, VideoInfoBean item) {

        // File type "1" uses the video's furl as the cover and shows the is_video marker. Type "2"
        // uses the first image's url and hides the marker, so an image item needs at least one
        // entry in getImages(). Other types leave both views as they were.
        if (item.getFileType().equals("1")) {
            Glide.with(mContext).load(item.getVideo().getFurl()).into(helper.search_content_pic);
            helper.is_video.setVisibility(View.VISIBLE);
        }else if (item.getFileType().equals("2")) {
            Glide.with(mContext).load(item.getImages().get(0).getUrl()).into(helper.search_content_pic);
            helper.is_video.setVisibility(View.GONE);
        }
        helper.search_content_describe.setText(item.getDetails());
    }

    public static class SearchContentViewHolder extends BaseViewHolder{

        ImageView search_content_pic,is_video;
        TextView search_content_describe;

        public SearchContentViewHolder(View itemView) {
            super(itemView);
            search_content_pic = itemView.findViewById(R.id.search_content_pic);
            search_content_describe = itemView.findViewById(R.id.search_content_describe);
            is_video = itemView.findViewById(R.id.is_video);
        }
    }
}
