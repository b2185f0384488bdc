/*
 * Handles taps on the image grid of ReleaseVideoActivity according to the adapter's view type: the
 * add cell launches the Matisse picker, and a picked image opens the preview screen. Both work on
 * the activity's shared data list, under separate request codes. Picker results are appended to
 * that list, and preview results replace it.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.dalvanix.tower.adapter.ReleaseVideoAdapter;
import com.dalvanix.tower.annotation.BanMoreClick;
import com.dalvanix.tower.tools.MyGlideEngine;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

class ReleaseItemClickListener implements ReleaseVideoAdapter.OnitmeOnclickListener {


    final ReleaseVideoActivity activity;
    ReleaseItemClickListener(ReleaseVideoActivity activity) {
        this.activity = activity;
    }
    @BanMoreClick//防止多点击
    @Override
    public void onClick(int postion) {
        int itemViewType = activity.adapter.getItemViewType(postion);
        if (itemViewType == 16){//添加按钮
            // Caps the pick so the grid never asks for more than nine images in total; with 3
            // already in data, 9 - 3 allows 6 more. Photos taken with the camera are stored
            // through the named file provider.
            Matisse.from(activity)
                    .choose(MimeType.ofImage())//去除视频
                    .countable(true)//True for a ticker count style selection || false for a number order selection
                    .capture(true)
                    .captureStrategy(
                            new CaptureStrategy(true, "com.dalvanix.tower.provider"))
                    .maxSelectable(9 - activity.data.size())
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new MyGlideEngine())
                    .forResult(ReleaseVideoActivity.REQUEST_ADD_IMAGE_CODE);
        } else if (itemViewType == 18){//已选图片
            Intent intent = new Intent(activity, ReleasePreviewActivity.class);
            intent.putExtra("index",postion);
            intent.putExtra("data",activity.data);
            intent.putExtra("format",activity.format);
            activity.startActivityForResult(intent,ReleaseVideoActivity.REQUEST_IMAGE_CODE);
        }
    }
}
