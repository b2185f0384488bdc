package com.dalvanix.tower.adapter;

import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.ToastUtils;

/**
 * Shows the confirmation toast for any parsed reply. The response body is only logged.
 */
class ShareConfirmNeedListener$1 extends TowerStringCallback {
     final ShareConfirmNeedListener outer;

     ShareConfirmNeedListener$1(ShareConfirmNeedListener outer) {
        this.outer=outer;
    }

    @Override
    public void parse(String str) {
        MyLog.i("dddd", "/content/complete : " + str);
        ToastUtils.showToast("确认已完成");
    }
}
