/*
 * Lays out VideoInfoBean entries in a two-column vlayout grid, showing a preview, the details text
 * and a marker on video entries. Tapping an entry requests its full record from /content/{id}.
 * When the response arrives, it opens VideoActivity or ImageActivity with the raw response, type 8
 * and the current topicId. Before the activity starts, the same-type entries that come before the
 * tapped one are stored in the VideoInfoTool singleton. topicId is read only when a response is
 * parsed, so setTopicId must be called before taps for it to be passed along.
 */
package com.dalvanix.tower.adapter.fuwu;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.dalvanix.tower.R;
import com.dalvanix.tower.activity.ImageActivity;
import com.dalvanix.tower.activity.VideoActivity;
import com.dalvanix.tower.bean.VideoInfoBean;
import com.dalvanix.tower.gif.GlideApp;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.VideoInfoTool;
import com.dalvanix.tower.widget.CircleImageView;

import java.util.ArrayList;

public class FwContentAdapter extends DelegateAdapter.Adapter<FwContentAdapter.FwContentViewHolder> {
    private Context context;
    private ArrayList<VideoInfoBean> videoInfoBeans;
    /**
     * This value is sent as the topicId extra. It stays null until setTopicId is called.
     */
    private String topicId;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public FwContentAdapter(Context context, ArrayList<VideoInfoBean> videoInfoBeans) {
        this.context = context;
        this.videoInfoBeans = videoInfoBeans;
    }


    @Override
    public LayoutHelper onCreateLayoutHelper() {
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        // With auto-expand off, a lone item in the last row keeps the width of one column instead
        // of filling the row.
        gridLayoutHelper.setAutoExpand(false);
        return gridLayoutHelper;
    }

    @Override
    public FwContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FwContentViewHolder(LayoutInflater.from(context).inflate(R.layout.itme_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(FwContentViewHolder holder, int position) {
        VideoInfoBean videoInfoBean = videoInfoBeans.get(position);
        holder.goods_describe.setText(videoInfoBean.getDetails());
        // File type "1" previews the video's furl and shows the video marker; type "2" previews
        // the first image and hides the marker. Any other type leaves both views as a previous
        // bind set them.
        if (videoInfoBean.getFileType().equals("1")) {
            GlideApp.with(context).load(videoInfoBean.getVideo().getFurl()).into(holder.goods_preview);
            holder.is_video.setVisibility(View.VISIBLE);
        } else if (videoInfoBean.getFileType().equals("2")) {
            GlideApp.with(context).load(videoInfoBean.getImages().get(0).getUrl()).into(holder.goods_preview);
            holder.is_video.setVisibility(View.GONE);
        }
        // This adapter never fills the collection-title label, so the label is hidden on every
        // bind.
        holder.cp_name.setVisibility(View.GONE);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoInfoBean.getFileType().equals("1")) {
                    // position is the adapter position captured at bind time. It limits which
                    // earlier entries go into the list stored before the activity opens.
                    getContentInfo(videoInfoBean.getId(), position);
                } else if (videoInfoBean.getFileType().equals("2")) {
                    getContentPicInfo(videoInfoBean.getId(), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoInfoBeans.size();
    }

    public static class FwContentViewHolder extends RecyclerView.ViewHolder {
        View view;
        CircleImageView goods_preview;
        TextView goods_describe;
        TextView cp_name;
        ImageView is_video;

        public FwContentViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            goods_preview = itemView.findViewById(R.id.goods_preview);
            goods_describe = itemView.findViewById(R.id.goods_describe);
            cp_name = itemView.findViewById(R.id.cp_name);
            is_video = itemView.findViewById(R.id.is_video);
        }
    }

    /**
     * 获取视频信息
     */
    private void getContentInfo(String videoId, int position) {
        // The request runs asynchronously, and the activity is started inside parse, only after
        // the response arrives.
        TowerHttpUtils.Get("/content/" + videoId).build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                MyLog.i("dddd", "/content/ : " + response);
                Intent intent = new Intent(context, VideoActivity.class);
                intent.putExtra("video_info", response);
                intent.putExtra("type", 8);
                intent.putExtra("topicId", topicId);
                ArrayList<VideoInfoBean> list = new ArrayList<>();
                // Only entries before the tapped one whose type is "1" are collected, and the
                // tapped entry itself is left out. For example, tapping position 3 of types [1, 2,
                // 1, 1] stores the entries at 0 and 2.
                for (int i = 0; i < position; i++) {
                    VideoInfoBean bean = videoInfoBeans.get(i);
                    if (bean.getFileType().equals("1")) {
                        list.add(bean);
                    }
                }
                // The list is handed to the shared VideoInfoTool instance rather than put in the
                // intent.
                VideoInfoTool.getInstance().setVideoInfoBeans(list);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 获取图片信息
     */
    private void getContentPicInfo(String videoId, int position) {
        TowerHttpUtils.Get("/content/" + videoId).build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                MyLog.i("dddd", "/content/ : " + response);
                Intent intent = new Intent(context, ImageActivity.class);
                intent.putExtra("image_info", response);
                intent.putExtra("type", 8);
                intent.putExtra("topicId", topicId);
                ArrayList<VideoInfoBean> list = new ArrayList<>();
                // This uses the same filter as the video path but for type "2". For example,
                // tapping position 2 of types [2, 1, 2] stores only the entry at 0.
                for (int i = 0; i < position; i++) {
                    VideoInfoBean bean = videoInfoBeans.get(i);
                    if (bean.getFileType().equals("2")) {
                        list.add(bean);
                    }
                }
                VideoInfoTool.getInstance().setVideoInfoBeans(list);
                context.startActivity(intent);
            }
        });
    }
}
