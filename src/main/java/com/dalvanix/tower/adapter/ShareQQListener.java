/*
 * Shares the video's URL and introduction text to QQ, with the adapter's activity as the context,
 * when the share dialog's QQ action fires.
 */
package com.dalvanix.tower.adapter;

import com.dalvanix.tower.tools.ShareUtils;
import com.dalvanix.tower.widget.SharedDialog;

class ShareQQListener implements SharedDialog.OnShareQQListener {
     final ShareClickListener outer;

     ShareQQListener(ShareClickListener outer) {
        this.outer=outer;
    }

    @Override
    public void OnShareQQ() {
        ShareUtils.shareUrlToQQ(this.outer.adapter.context, this.outer.playerBean.getUrl(), this.outer.playerBean.getVidoe_introduce());
    }
}
