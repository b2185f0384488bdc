/*
 * Shares the item's URL and introduction text to Qzone when the share dialog reports that action,
 * reading both through the ShareClickListener it was built with.
 */
package com.dalvanix.tower.adapter;

import com.dalvanix.tower.tools.ShareUtils;
import com.dalvanix.tower.widget.SharedDialog;

class ShareQzoneListener implements SharedDialog.OnShareQzoneListener {
    final ShareClickListener outer;

    ShareQzoneListener(final ShareClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void OnShareQzone() {
        ShareUtils.shareUrlToQzone(this.outer.adapter.context, this.outer.playerBean.getUrl(), this.outer.playerBean.getVidoe_introduce());
    }
}
