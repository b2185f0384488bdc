/*
 * Binds FuWuBean items through BaseQuickAdapter, showing a cover, a description and an optional
 * collection title for each. Tapping an item with a muster id opens CompilationsInfoActivity.
 * Otherwise the item's format picks a request to /content/{contendid}; once its response is
 * parsed, format "1" opens VideoActivity and format "2" opens ImageActivity, both with type 8.
 * Unlike FwContentAdapter, it passes no topicId and stores no list of neighbouring entries.
 */
package com.dalvanix.tower.adapter.fuwu;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.activity.CompilationsInfoActivity;
import com.dalvanix.tower.activity.ImageActivity;
import com.dalvanix.tower.activity.VideoActivity;
import com.dalvanix.tower.bean.FuWuBean;
import com.dalvanix.tower.gif.GlideApp;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.widget.CircleImageView;

import java.util.List;

public class FwGoodsAdapter extends BaseQuickAdapter<FuWuBean, FwGoodsAdapter.FwGoodsViewHolder> {
    public FwGoodsAdapter(int layoutResId, @Nullable List<FuWuBean> data) {
        super(layoutResId, data);
    }

    /**
     * This runs on every bind with the item at that position, so the text, image, label visibility
     * and click listener are all reset each time.
     */
    @Override
    protected void convert(FwGoodsViewHolder helper, FuWuBean item) {
        helper.goods_describe.setText(item.getDescribe());
        GlideApp.with(mContext).load(item.getCover_url()).into(helper.goods_preview);
        // Both branches set visibility so a recycled view never keeps the label state of a
        // previous item.
        if (TextUtils.isEmpty(item.getMuster_title())) {
            helper.cp_name.setVisibility(View.GONE);
        } else {
            helper.cp_name.setText(item.getMuster_title());
            helper.cp_name.setVisibility(View.VISIBLE);
        }
        helper.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is chosen by a non-empty muster id rather than by is_muster. This way,
                // items built from musters in FWRecAdpater open the collection screen.
                if (!TextUtils.isEmpty(item.getMusterId())) {
                    Intent intent = new Intent(mContext, CompilationsInfoActivity.class);
                    intent.putExtra("musterId", item.getMusterId());
                    mContext.startActivity(intent);
                } else {
                    // A format other than "1" or "2" leaves the tap with no effect.
                    if (item.getFormat().equals("1")) {
                        getContentInfo(item.getContendid());
                    } else if (item.getFormat().equals("2")) {
                        getContentPicInfo(item.getContendid());
                    }
                }
            }
        });
    }

    public static class FwGoodsViewHolder extends BaseViewHolder {
        View view;
        CircleImageView goods_preview;
        TextView goods_describe;
        TextView cp_name;

        public FwGoodsViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            goods_preview = itemView.findViewById(R.id.goods_preview);
            goods_describe = itemView.findViewById(R.id.goods_describe);
            cp_name = itemView.findViewById(R.id.cp_name);

        }
    }


    /**
     * 获取视频信息
     */
    private void getContentInfo(String videoId) {
        // The response string is passed on as the video_info extra without being parsed here. The
        // activity starts only after parse runs.
        TowerHttpUtils.Get("/content/" + videoId).build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                MyLog.i("dddd", "/content/ : " + response);
                Intent intent = new Intent(mContext, VideoActivity.class);
                intent.putExtra("video_info", response);
                intent.putExtra("type", 8);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 获取图片信息
     */
    private void getContentPicInfo(String videoId) {
        // This is the same request as the video path, but the response goes to ImageActivity as
        // the image_info extra.
        TowerHttpUtils.Get("/content/" + videoId).build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                MyLog.i("dddd", "/content/ : " + response);
                Intent intent = new Intent(mContext, ImageActivity.class);
                intent.putExtra("image_info", response);
                intent.putExtra("type", 8);
                mContext.startActivity(intent);
            }
        });
    }
}
