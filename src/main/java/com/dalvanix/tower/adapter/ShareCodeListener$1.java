package com.dalvanix.tower.adapter;

import android.content.Intent;

import com.dalvanix.tower.activity.ShareCodeActivity;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;

/**
 * Reply handler for createQRCode. The raw response string becomes code_url for ShareCodeActivity.
 * outer.outer reaches the ShareClickListener listener.
 */
class ShareCodeListener$1 extends TowerStringCallback {
     final ShareCodeListener outer;

     ShareCodeListener$1(ShareCodeListener outer) {
        this.outer=outer;
    }

    @Override
    public void parse(String str) {
        MyLog.i("dddd", "/evaluate/createQRCode : " + str);
        Intent intent = new Intent(this.outer.outer.adapter.context, ShareCodeActivity.class);
        intent.putExtra("code_url", str);
        this.outer.outer.adapter.context.startActivity(intent);
    }
}
