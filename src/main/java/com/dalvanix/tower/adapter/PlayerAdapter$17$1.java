package com.dalvanix.tower.adapter;

import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.widget.SharedDialog;

/**
 * Share-code action. It requests a QR code for this content id, and PlayerAdapter$17$1$1 handles
 * the reply.
 */
class PlayerAdapter$17$1 implements SharedDialog.OnShareCodeListener {
     final PlayerAdapter$17 outer;

     PlayerAdapter$17$1(PlayerAdapter$17 outer) {
        this.outer=outer;
    }

    @Override
    public void OnSHareCode() {
        TowerHttpUtils.Get("/evaluate/createQRCode").addParams("contentId", this.outer.playerBean.getContent_id()).build().execute(new PlayerAdapter$17$1$1(this));
    }
}
