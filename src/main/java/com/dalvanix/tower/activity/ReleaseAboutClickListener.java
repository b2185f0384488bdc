/*
 * Opens the screen for choosing who a release is about. It passes along the names already picked
 * and the current "users" JSON array, so that screen starts from the previous choice; the result
 * comes back to ReleaseVideoActivity under REQUEST_ABOUT_CODE.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.view.View;

import com.dalvanix.tower.annotation.BanMoreClick;

import org.json.JSONArray;

class ReleaseAboutClickListener implements View.OnClickListener {


    final ReleaseVideoActivity activity;
    ReleaseAboutClickListener(ReleaseVideoActivity activity) {
        this.activity = activity;
    }
    @BanMoreClick//防止多点击
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, AboutSomeBodyActivity.class);
        intent.putStringArrayListExtra("names", activity.names);
        JSONArray array = activity.releaseJson.optJSONArray("users");
        if (array != null){
            intent.putExtra("about_ids", array.toString());
        }
        activity.startActivityForResult(intent, ReleaseVideoActivity.REQUEST_ABOUT_CODE);
    }
}
