package com.dalvanix.tower.adapter;

import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.widget.SharedDialog;

/**
 * Deletes the content with an HTTP DELETE, putting the content id directly in the path.
 */
class PlayerAdapter$17$3 implements SharedDialog.OnSharDialogDeleteListener {
     final PlayerAdapter$17 outer;

     PlayerAdapter$17$3(PlayerAdapter$17 outer) {
        this.outer=outer;
    }

    @Override
    public void OnContentDelete() {
        TowerHttpUtils.Delete("/content/" + this.outer.playerBean.getContent_id()).build().execute(new PlayerAdapter$17$3$1(this));
    }
}
