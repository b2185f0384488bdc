package com.dalvanix.tower.adapter;

import android.content.Intent;
import com.dalvanix.tower.activity.ShareCodeActivity;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.widget.SharedDialog;

/**
 * Share-code action. It requests a QR code for this content id, and QRCodeCallback handles
 * the reply.
 */
class ShareCodeListener implements SharedDialog.OnShareCodeListener {
     final ShareClickListener outer;

     ShareCodeListener(ShareClickListener outer) {
        this.outer=outer;
    }

    @Override
    public void OnSHareCode() {
        TowerHttpUtils.Get("/evaluate/createQRCode").addParams("contentId", this.outer.playerBean.getContent_id()).build().execute(new QRCodeCallback(this));
    }

    /**
     * Reply handler for createQRCode. The raw response string becomes code_url for ShareCodeActivity.
     * outer.outer reaches the ShareClickListener listener.
     */
    static class QRCodeCallback extends TowerStringCallback {
         final ShareCodeListener outer;

         QRCodeCallback(ShareCodeListener outer) {
            this.outer=outer;
        }

        @Override
        public void parse(String str) {
            MyLog.i("dddd", "/evaluate/createQRCode : " + str);
            Intent intent = new Intent(this.outer.outer.adapter.context, ShareCodeActivity.class);
            intent.putExtra("code_url", str);
            this.outer.outer.adapter.context.startActivity(intent);
        }
    }
}
