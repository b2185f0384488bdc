/*
 * Toggles the user's like on this collection the same way collecting works. It sends the like or
 * cancel request through TowerHttpTools, swaps the header icon and flips isLike on cpInfoBean, so
 * the next tap reverses it.
 */
package com.dalvanix.tower.activity;

import android.text.TextUtils;
import android.view.View;

import com.dalvanix.tower.R;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.nettools.TowerHttpTools;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;

class LikeListener implements View.OnClickListener {
    final CompilationsInfoActivity activity;

    LikeListener(CompilationsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if (MyUtils.isFastDoubleClick()) return;
        // requires a logged-in user
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("token")))
        {
            MyApplication.getInstance().startLoginActivity();
        } else
        {
            // The choice rests on the local flag from the last detail load or tap, and the like
            // count text is not updated here.
            if (activity.cpInfoBean.isLike()) {
                TowerHttpTools.musterCancelLike(activity.musterId);
                activity.cpt_is_like.setImageResource(R.mipmap.tq_dt_unlike);
                activity.cpInfoBean.setLike(false);
            } else
            {
                TowerHttpTools.musterLike(activity.musterId);
                activity.cpt_is_like.setImageResource(R.mipmap.player_like);
                activity.cpInfoBean.setLike(true);
            }
        }
    }

}
