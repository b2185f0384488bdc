/*
 * Runs the share dialog's general actions for the item held by the owning ShareClickListener:
 * copying its URL, blacklisting its towerId, building a picture through the adapter, and reporting
 * it with a typed reason. Each action reads outer.playerBean at the moment it runs, not when the
 * listener was made. The blacklist and report calls POST through TowerHttpUtils and show their
 * toast only once a reply is parsed.
 */
package com.dalvanix.tower.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.ToastUtils;
import com.dalvanix.tower.widget.SharedDialog;
import com.dalvanix.tower.widget.TowerInputDialog;

/**
 * Share dialog actions.
 */
class ShareDialogListener implements SharedDialog.OnShardDialogListener {
     /**
      * Gives the adapter, whose context is used for the clipboard and the input dialog, and the
      * playerBean the actions apply to.
      */
     final ShareClickListener outer;

     ShareDialogListener(ShareClickListener outer) {
        this.outer=outer;
    }

    /**
     * Copies the item URL to the clipboard as plain text.
     */
    @Override
    public void OnCopyLink() {
        ((ClipboardManager) this.outer.adapter.context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Label", this.outer.playerBean.getUrl()));
        ToastUtils.showToast( "已复制到剪切板");
    }

    @Override
    public void OnPullBlock() {
        // Both this request and the report send type "1", but this one's aimId is the towerId
        // while the report's aimId is the content id.
        TowerHttpUtils.Post("/user/addBlacklist").addParams("aimId", this.outer.playerBean.getTowerId()).addParams("type", "1").build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                MyLog.i("dddd", "/user/addBlacklist : " + response);
                ToastUtils.showToast("拉黑成功");
            }
        });
    }

    @Override
    public void OnCreatePicture() {
        // share_type 0 is set before downlaodData is called with the item URL.
        this.outer.adapter.share_type = 0;
        this.outer.adapter.downlaodData(this.outer.playerBean.getUrl());
    }

    @Override
    public void OnContentInform() {
        // Nothing is sent until TowerInputDialog calls onInput; the typed text goes out as the
        // content parameter as it is.
        new TowerInputDialog(this.outer.adapter.context, "举报理由").show(new TowerInputDialog.OnTowerInputDialogListener() {
            @Override
            public void onInput(String content) {
                TowerHttpUtils.Post("/user/addReport").addParams("type", "1").addParams("aimId", outer.playerBean.getContent_id()).addParams("content", content).build().execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        MyLog.i("dddd", "/user/addReport : " + response);
                        ToastUtils.showToast("举报成功");
                    }
                });
            }
        });
    }
}
