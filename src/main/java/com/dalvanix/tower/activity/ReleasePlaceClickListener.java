/*
 * Opens TowerMapActivity with is_video_release set to true. ReleaseVideoActivity writes the
 * location, la and ln returned under REQUEST_ADDRESS_CODE into the address field of releaseJson.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.view.View;

import com.dalvanix.tower.annotation.BanMoreClick;

class ReleasePlaceClickListener implements View.OnClickListener {


    final ReleaseVideoActivity activity;
    ReleasePlaceClickListener(ReleaseVideoActivity activity) {
        this.activity = activity;
    }
    @BanMoreClick//防止多点击
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, TowerMapActivity.class);
        intent.putExtra("is_video_release",true);
        activity.startActivityForResult(intent,ReleaseVideoActivity.REQUEST_ADDRESS_CODE);
    }
}
