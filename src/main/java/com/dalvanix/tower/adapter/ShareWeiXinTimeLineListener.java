/*
 * Forwards the share dialog's WeChat timeline action to WXEntryActivity.shareVideoMoment, passing
 * the same URL and introduction text as the friend share.
 */
package com.dalvanix.tower.adapter;

import com.dalvanix.tower.widget.SharedDialog;
import com.branetra.wxapi.WXEntryActivity;

class ShareWeiXinTimeLineListener implements SharedDialog.OnShareWeiXinTimeLineListener {
     final ShareClickListener outer;

     ShareWeiXinTimeLineListener(ShareClickListener outer) {
        this.outer=outer;
    }

    @Override
    public void OnShareWeiXinTimeLine() {
        WXEntryActivity.shareVideoMoment(this.outer.playerBean.getUrl(), this.outer.playerBean.getVidoe_introduce());
    }
}
