/*
 * Opens the purchase confirmation screen for this collection after the double-click guard and
 * login check, passing along the raw detail JSON that the activity kept.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;

class BuyOnceListener implements View.OnClickListener {
    final CompilationsInfoActivity activity;

    BuyOnceListener(CompilationsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        if (MyUtils.isFastDoubleClick()) return;
        // requires a logged-in user
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("token")))
        {
            MyApplication.getInstance().startLoginActivity();
        } else
        {
            Intent intent = new Intent(activity, ConfirmBuyActivity.class);
            // info is the unparsed /muster response saved in initData, and it stays null until
            // that request has returned.
            intent.putExtra("info", activity.info);
            activity.startActivity(intent);
        }
    }

}
