/*
 * Opens another user's profile from a row's avatar. After debouncing and the login check, it asks
 * the adapter to request that user's info. The screen opens only when the response arrives.
 */
package com.dalvanix.tower.adapter;

import android.text.TextUtils;
import android.view.View;

import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.bean.XCTuijianBean;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;

class UserInfoClickListener implements View.OnClickListener{
    final XJRecAdapter adapter;
    final XCTuijianBean bean;

    UserInfoClickListener(XJRecAdapter adapter, XCTuijianBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        if (MyUtils.isFastDoubleClick())
            return;
        //判断是否登录
        String me_token = SPUtils.getInstance().getString("token");
        if (TextUtils.isEmpty(me_token)) {
            MyApplication.getInstance().startLoginActivity();
            return;
        }
        adapter.getUserinfo(bean.getUser().getId());
    }
}
