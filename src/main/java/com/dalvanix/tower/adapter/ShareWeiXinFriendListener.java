/*
 * Forwards the share dialog's WeChat friend action to WXEntryActivity.shareVideoFriend, passing
 * the video's URL and introduction text from the bean.
 */
package com.dalvanix.tower.adapter;

import com.dalvanix.tower.widget.SharedDialog;
import com.branetra.wxapi.WXEntryActivity;

class ShareWeiXinFriendListener implements SharedDialog.OnShareWeiXinFriendListener {
     final ShareClickListener outer;

     ShareWeiXinFriendListener(ShareClickListener outer) {
        this.outer=outer;
    }

    @Override
    public void OnShareWeiXinFriend() {
        WXEntryActivity.shareVideoFriend(this.outer.playerBean.getUrl(), this.outer.playerBean.getVidoe_introduce());
    }
}
