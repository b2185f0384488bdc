/*
 * Answers the shared dialog's confirm-need tap for the item whose ShareClickListener built it,
 * reaching that listener's playerBean through outer; CompleteCallback keeps its own outer link
 * back to this listener.
 */
package com.dalvanix.tower.adapter;

import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.ToastUtils;
import com.dalvanix.tower.widget.SharedDialog;

/**
 * Marks the content complete by POSTing its id. The toast comes from CompleteCallback.
 */
class ShareConfirmNeedListener implements SharedDialog.OnShareConfirmNeedListener {
     final ShareClickListener outer;

     ShareConfirmNeedListener(ShareClickListener outer) {
        this.outer=outer;
    }

    @Override
    public void OnShareConfirmNeed() {
        // The content id is read at tap time, so it follows whichever playerBean outer holds at
        // that moment.
        TowerHttpUtils.Post("/content/complete").addParams("id", this.outer.playerBean.getContent_id()).build().execute(new CompleteCallback(this));
    }

    static class CompleteCallback extends TowerStringCallback {
         final ShareConfirmNeedListener outer;

         CompleteCallback(ShareConfirmNeedListener outer) {
            this.outer=outer;
        }

        @Override
        public void parse(String str) {
            MyLog.i("dddd", "/content/complete : " + str);
            // The reply is only logged, so this toast shows whatever the server answers.
            ToastUtils.showToast("确认已完成");
        }
    }
}
