/*
 * Handles the add-to-cart tap on the collection detail screen: after the double-click guard and
 * login check, it posts the collection id to the cart endpoint and shows a toast once a response
 * is parsed. It reads musterId from the activity, so that field must be set before a tap.
 */
package com.dalvanix.tower.activity;

import android.text.TextUtils;
import android.view.View;

import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.tools.ToastUtils;

class AddCartListener implements View.OnClickListener {
    final CompilationsInfoActivity activity;

    AddCartListener(CompilationsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Drops a tap that MyUtils judges too close to the previous one, so one quick double tap
        // cannot post the cart request twice.
        if (MyUtils.isFastDoubleClick()) return;
        // requires a logged-in user
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("token")))
        {
            MyApplication.getInstance().startLoginActivity();
        } else
        {

            TowerHttpUtils.Post("/cart").addParams("id", activity.musterId).build().execute(new TowerStringCallback()
            {
                @Override
                public void parse(String response)
                {
                    MyLog.i("dddd", "/cart : " + response);
                    ToastUtils.showToast("添加成功");
                }
            });

        }
    }

}
