package com.dalvanix.tower.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;

import com.dalvanix.tower.tools.ToastUtils;
import com.dalvanix.tower.widget.SharedDialog;

/**
 * Share dialog actions. OnPullBlock and OnContentInform do nothing.
 */
class ShareDialogListener implements SharedDialog.OnShardDialogListener {
     final ShareClickListener outer;

     ShareDialogListener(ShareClickListener outer) {
        this.outer=outer;
    }

    /**
     * Copies the item URL to the clipboard as plain text.
     */
    @Override
    public void OnCopyLink() {
        ((ClipboardManager) this.outer.adapter.context.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("Label", this.outer.playerBean.getUrl()));
        ToastUtils.showToast( "已复制到剪切板");
    }

    @Override
    public void OnPullBlock() {
    }

    @Override
    public void OnCreatePicture() {
        // share_type 0 is set before downlaodData is called with the item URL.
        this.outer.adapter.share_type = 0;
        this.outer.adapter.downlaodData(this.outer.playerBean.getUrl());
    }

    @Override
    public void OnContentInform() {
    }
}
