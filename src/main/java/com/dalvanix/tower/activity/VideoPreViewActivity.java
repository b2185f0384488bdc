/*
 * Inflates the video preview layout and adds no behaviour of its own.
 */
package com.dalvanix.tower.activity;

import android.os.Bundle;

import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseActivity;

/**
 * 视频预览页
 */

public class VideoPreViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);

    }
}
