/*
 * Binds topic posts to rows: the author's nickname and avatar, the post's details text, and a
 * preview image chosen by the post's file type. The holder finds the four views once, and convert
 * fills them on each bind.
 */
package com.dalvanix.tower.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.TopicVideoBean;

import java.util.List;

public class TopicVideoAdapter extends BaseQuickAdapter<TopicVideoBean,TopicVideoAdapter.TopicVideoViewHolder> {
    public TopicVideoAdapter(int layoutResId,  List<TopicVideoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(TopicVideoViewHolder helper, TopicVideoBean item) {
        // Expects the post to carry a non-null user and a non-null file type.
        helper.topic_user_name.setText(item.getUser().getNickname());
        helper.topic_video_introduce.setText(item.getDetails());
        Glide.with(mContext).load(item.getUser().getHeadUrl()).into(helper.topic_user_head);
        // Type "1" previews the video's furl and type "2" the first image's URL, which needs at
        // least one image; any other type loads nothing into the preview.
        if (item.getFileType().equals("1")){
            //Video
            Glide.with(mContext).load(item.getVideo().getFurl()).into(helper.topic_video_preview);
        }else  if (item.getFileType().equals("2")){
            //Image多图图片
            Glide.with(mContext).load(item.getImages().get(0).getUrl()).into(helper.topic_video_preview);
        }
    }

    /**
     * References to the preview, details text, avatar and nickname views, looked up once per
     * holder.
     */
    public static class TopicVideoViewHolder extends BaseViewHolder {
        ImageView topic_video_preview;
        TextView topic_video_introduce;
        ImageView topic_user_head;
        TextView topic_user_name;
        public TopicVideoViewHolder(View view) {
            super(view);
            topic_video_preview=view.findViewById(R.id.topic_video_preview);
            topic_video_introduce=view.findViewById(R.id.topic_video_introduce);
            topic_user_head=view.findViewById(R.id.topic_user_head);
            topic_user_name=view.findViewById(R.id.topic_user_name);
        }
    }
}
