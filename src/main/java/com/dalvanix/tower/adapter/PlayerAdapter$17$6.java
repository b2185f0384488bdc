package com.dalvanix.tower.adapter;

import com.dalvanix.tower.widget.SharedDialog;
import com.branetra.wxapi.WXEntryActivity;

/**
 * Shares the video URL and its introduction to the WeiXin timeline.
 */
class PlayerAdapter$17$6 implements SharedDialog.OnShareWeiXinTimeLineListener {
     final PlayerAdapter$17 outer;

     PlayerAdapter$17$6(PlayerAdapter$17 outer) {
        this.outer=outer;
    }

    @Override
    public void OnShareWeiXinTimeLine() {
        WXEntryActivity.shareVideoMoment(this.outer.playerBean.getUrl(), this.outer.playerBean.getVidoe_introduce());
    }
}
