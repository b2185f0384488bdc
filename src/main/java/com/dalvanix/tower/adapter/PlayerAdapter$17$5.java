package com.dalvanix.tower.adapter;

import com.dalvanix.tower.widget.SharedDialog;
import com.branetra.wxapi.WXEntryActivity;

/**
 * Shares the video URL and its introduction with a WeiXin friend.
 */
class PlayerAdapter$17$5 implements SharedDialog.OnShareWeiXinFriendListener {
     final PlayerAdapter$17 outer;

     PlayerAdapter$17$5(PlayerAdapter$17 outer) {
        this.outer=outer;
    }

    @Override
    public void OnShareWeiXinFriend() {
        WXEntryActivity.shareVideoFriend(this.outer.playerBean.getUrl(), this.outer.playerBean.getVidoe_introduce());
    }
}
