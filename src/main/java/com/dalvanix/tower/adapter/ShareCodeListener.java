package com.dalvanix.tower.adapter;

import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.widget.SharedDialog;

/**
 * Share-code action. It requests a QR code for this content id, and ShareCodeListener$1 handles
 * the reply.
 */
class ShareCodeListener implements SharedDialog.OnShareCodeListener {
     final ShareClickListener outer;

     ShareCodeListener(ShareClickListener outer) {
        this.outer=outer;
    }

    @Override
    public void OnSHareCode() {
        TowerHttpUtils.Get("/evaluate/createQRCode").addParams("contentId", this.outer.playerBean.getContent_id()).build().execute(new ShareCodeListener$1(this));
    }
}
