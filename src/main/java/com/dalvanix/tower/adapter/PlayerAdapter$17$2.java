package com.dalvanix.tower.adapter;

import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.widget.SharedDialog;

/**
 * Marks the content complete by POSTing its id. The toast comes from PlayerAdapter$17$2$1.
 */
class PlayerAdapter$17$2 implements SharedDialog.OnShareConfirmNeedListener {
     final PlayerAdapter$17 outer;

     PlayerAdapter$17$2(PlayerAdapter$17 outer) {
        this.outer=outer;
    }

    @Override
    public void OnShareConfirmNeed() {
        TowerHttpUtils.Post("/content/complete").addParams("id", this.outer.playerBean.getContent_id()).build().execute(new PlayerAdapter$17$2$1(this));
    }
}
