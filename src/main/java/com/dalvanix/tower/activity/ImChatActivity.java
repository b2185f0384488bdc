package com.dalvanix.tower.activity;

import android.os.Bundle;

import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.tools.IMUtils;

/**
 * 私聊入口(视频页): extras "id", "talk_name". Opens the 1:1 chat in TowerChatActivity
 * through IMUtils.ToSmsActivity and closes itself.
 */
public class ImChatActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IMUtils.ToSmsActivity(this, getIntent().getStringExtra("id"), getIntent().getStringExtra("talk_name"));
        finish();
    }
}
