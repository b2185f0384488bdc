/*
 * Opens CompilationsReleaseActivity with the current release type. The muster_id and muster_name
 * it returns are handled by ReleaseVideoActivity.onActivityResult under REQUEST_GATHER_CODE, where
 * musterId is set.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.view.View;

import com.dalvanix.tower.annotation.BanMoreClick;

class ReleaseCpClickListener implements View.OnClickListener {


    final ReleaseVideoActivity activity;
    ReleaseCpClickListener(ReleaseVideoActivity activity) {
        this.activity = activity;
    }
    @BanMoreClick//防止多点击
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, CompilationsReleaseActivity.class);
        intent.putExtra("type",activity.type);
        activity.startActivityForResult(intent, ReleaseVideoActivity.REQUEST_GATHER_CODE);
    }
}
