package com.dalvanix.tower.adapter;

import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.widget.SharedDialog;

/**
 * Deletes the content with an HTTP DELETE, putting the content id directly in the path.
 */
class ShareDeleteListener implements SharedDialog.OnSharDialogDeleteListener {
     final ShareClickListener outer;

     ShareDeleteListener(ShareClickListener outer) {
        this.outer=outer;
    }

    @Override
    public void OnContentDelete() {
        TowerHttpUtils.Delete("/content/" + this.outer.playerBean.getContent_id()).build().execute(new ShareDeleteListener$1(this));
    }
}
