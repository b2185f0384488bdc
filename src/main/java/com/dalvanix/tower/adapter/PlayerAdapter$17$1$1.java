package com.dalvanix.tower.adapter;

import android.content.Intent;

import com.dalvanix.tower.activity.ShareCodeActivity;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;

/**
 * Reply handler for createQRCode. The raw response string becomes code_url for ShareCodeActivity.
 * outer.outer reaches the PlayerAdapter$17 listener.
 */
class PlayerAdapter$17$1$1 extends TowerStringCallback {
     final PlayerAdapter$17$1 outer;

     PlayerAdapter$17$1$1(PlayerAdapter$17$1 outer) {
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
