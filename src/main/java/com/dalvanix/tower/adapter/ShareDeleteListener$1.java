package com.dalvanix.tower.adapter;

import com.dalvanix.tower.nettools.TowerStringCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * Once the delete reply is parsed, this closes the hosting activity and posts a refresh event on
 * the default EventBus.
 */
class ShareDeleteListener$1 extends TowerStringCallback {
     final ShareDeleteListener outer;

     ShareDeleteListener$1(ShareDeleteListener outer) {
        this.outer=outer;
    }

    @Override
    public void parse(String str) {
        this.outer.outer.adapter.context.finish();
        EventBus.getDefault().post(  "刷新UI");
    }
}
