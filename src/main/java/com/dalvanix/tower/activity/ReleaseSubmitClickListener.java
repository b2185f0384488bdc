/*
 * Validates and submits the release. It copies type, format, description and price from the
 * activity into the shared releaseJson, which already holds what the picker screens returned, and
 * hands that object to an upload task chosen by format. Missing required input shows a toast and
 * stops before any upload starts.
 */
package com.dalvanix.tower.activity;

import android.text.TextUtils;
import android.view.View;

import com.dalvanix.tower.annotation.BanMoreClick;
import com.dalvanix.tower.asynctask.UploadImageTask;
import com.dalvanix.tower.asynctask.UploadVideoTask;
import com.dalvanix.tower.tools.ToastUtils;

import org.json.JSONException;

class ReleaseSubmitClickListener implements View.OnClickListener {


    final ReleaseVideoActivity activity;
    ReleaseSubmitClickListener(ReleaseVideoActivity activity) {
        this.activity = activity;
    }
    @BanMoreClick//防止多点击
    @Override
    public void onClick(View v) {
        // musterId stays "0" until a muster_id arrives from the gather screen, so a type 2 submit
        // stops here until one is chosen.
        if (activity.type == 2){//课程如果没有选择合集 提示一下
            if (activity.musterId.equals("0")){
                ToastUtils.showToast("请选择一个合集");
                return;
            }
        }
        // These fields are written before the media checks below, so they remain in releaseJson
        // even when submit stops early. The next attempt's put replaces them. An empty price is
        // sent as "0".
        try {
            activity.releaseJson.put("type",activity.type);
            activity.releaseJson.put("fileType",activity.format);
            activity.releaseJson.put("details",activity.et_describe.getText().toString());
            if (TextUtils.isEmpty(activity.content_price.getText().toString())) {
                activity.releaseJson.put("price","0");
            } else {
                activity.releaseJson.put("price",activity.content_price.getText().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With format 0, neither branch runs and nothing is uploaded.
        if (activity.format == 1){
            if (TextUtils.isEmpty(activity.videoPath)){
                ToastUtils.showToast("请添加视频");
                return;
            }
            new UploadVideoTask(activity,activity.releaseJson,activity.videoPath,activity.getIntent().getBooleanExtra("no_edited",false)).execute();
        } else if (activity.format == 2){
            if (activity.data.size() == 0){
                ToastUtils.showToast("请添加图片");
                return;
            }
            new UploadImageTask(activity,activity.releaseJson,activity.data).execute();
        }
    }
}
