/*
 * Opens ReleasePreviewActivity with the current video path and format. If the preview returns
 * is_delete under REQUEST_VIDEO_CODE, ReleaseVideoActivity clears videoPath and rebinds this area
 * to start a new recording.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.view.View;

import com.dalvanix.tower.annotation.BanMoreClick;

class ReleaseVideoClickListener implements View.OnClickListener {


    final ReleaseVideoActivity activity;
    ReleaseVideoClickListener(ReleaseVideoActivity activity) {
        this.activity = activity;
    }
    @BanMoreClick//防止多点击
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ReleasePreviewActivity.class);
        intent.putExtra("videoUrl",activity.videoPath);
        intent.putExtra("format",activity.format);
        activity.startActivityForResult(intent,ReleaseVideoActivity.REQUEST_VIDEO_CODE);
    }
}
