/*
 * Deletes the current video when the share dialog's delete action is chosen. It sends an HTTP
 * DELETE for the bean's content id. When the response is parsed, the hosting activity closes and a
 * String event is posted on the default EventBus.
 */
package com.dalvanix.tower.adapter;

import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.widget.SharedDialog;
import org.greenrobot.eventbus.EventBus;

class ShareDeleteListener implements SharedDialog.OnSharDialogDeleteListener {
     final ShareClickListener outer;

     ShareDeleteListener(ShareClickListener outer) {
        this.outer=outer;
    }

    @Override
    public void OnContentDelete() {
        TowerHttpUtils.Delete("/content/" + this.outer.playerBean.getContent_id()).build().execute(new DeleteCallback(this));
    }

    static class DeleteCallback extends TowerStringCallback {
         final ShareDeleteListener outer;

         DeleteCallback(ShareDeleteListener outer) {
            this.outer=outer;
        }

        @Override
        public void parse(String str) {
            // Reaches the activity through two outer links: this callback's listener, then the
            // ShareClickListener's adapter.
            this.outer.outer.adapter.context.finish();
            EventBus.getDefault().post(  "刷新UI");
        }
    }
}
