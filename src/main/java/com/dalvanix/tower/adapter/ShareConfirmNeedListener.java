package com.dalvanix.tower.adapter;

import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.widget.SharedDialog;

/**
 * Marks the content complete by POSTing its id. The toast comes from ShareConfirmNeedListener$1.
 */
class ShareConfirmNeedListener implements SharedDialog.OnShareConfirmNeedListener {
     final ShareClickListener outer;

     ShareConfirmNeedListener(ShareClickListener outer) {
        this.outer=outer;
    }

    @Override
    public void OnShareConfirmNeed() {
        TowerHttpUtils.Post("/content/complete").addParams("id", this.outer.playerBean.getContent_id()).build().execute(new ShareConfirmNeedListener$1(this));
    }
}
