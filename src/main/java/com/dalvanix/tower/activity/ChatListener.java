/*
 * Starts a chat with the collection's owner once the double-click guard and login check pass. The
 * owner's id and nickname come from cpInfoBean, which the activity's detail request fills.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.message.sdk.auth.Connection;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;

class ChatListener implements View.OnClickListener{
    final CompilationsInfoActivity activity;

    ChatListener(CompilationsInfoActivity activity) {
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
            // Without a live message connection, this only connects with the stored me_id and does
            // not open the chat, so the user must tap again once the connection is up.
            if (Connection.getInstance().isConnected())
            {
                Intent intent = new Intent(activity, TowerChatActivity.class);
                intent.putExtra("to_user", activity.cpInfoBean.getUser().getId());
                intent.putExtra("to_user_name", activity.cpInfoBean.getUser().getNickname());
                activity.startActivity(intent);
            } else
            {
                Connection.getInstance().connect(SPUtils.getInstance().getString("me_id"));
            }
        }
    }

}
