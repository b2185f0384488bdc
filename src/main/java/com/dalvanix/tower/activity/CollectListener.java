/*
 * Toggles whether the user has collected this collection. It sends the matching request through
 * TowerHttpTools, swaps the header icon and flips the flag on cpInfoBean, so the next tap goes the
 * other way.
 */
package com.dalvanix.tower.activity;

import android.text.TextUtils;
import android.view.View;

import com.dalvanix.tower.R;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.nettools.TowerHttpTools;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;

class CollectListener implements View.OnClickListener {
    final CompilationsInfoActivity activity;

    CollectListener(CompilationsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (MyUtils.isFastDoubleClick()) return;
        // requires a logged-in user
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("token")))
        {
            MyApplication.getInstance().startLoginActivity();
        } else
        {
            // The icon and flag are set here whatever the server replies, and the collect count
            // text next to them keeps its old value.
            if (activity.cpInfoBean.isCollect()) {
                TowerHttpTools.musterCancelCollect(activity.musterId);
                activity.cpt_is_collect.setImageResource(R.mipmap.qt_dt_unsc);
                activity.cpInfoBean.setCollect(false);
            } else
            {
                TowerHttpTools.musterCollect(activity.musterId);
                activity.cpt_is_collect.setImageResource(R.mipmap.player_collect);
                activity.cpInfoBean.setCollect(true);
            }
        }
    }

}
