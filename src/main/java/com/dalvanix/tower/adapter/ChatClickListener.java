/*
 * Handles a tap on a row's chat control. After debouncing and checking for a saved login token, it
 * refuses a chat with oneself. It then opens TowerChatActivity for the row's user if the messaging
 * Connection is up, and starts a connection if it is not.
 */
package com.dalvanix.tower.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.message.sdk.auth.Connection;
import com.dalvanix.tower.activity.TowerChatActivity;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.bean.XCTuijianBean;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.tools.ToastUtils;

class ChatClickListener implements View.OnClickListener{
    final XJRecAdapter adapter;
    final XCTuijianBean bean;
    ChatClickListener(XJRecAdapter adapter, XCTuijianBean bean) {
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
        // Compares against the adapter's me_id, which is read once when the adapter is built. A
        // row belonging to the signed-in user shows a toast instead of a chat.
        if (TextUtils.equals(adapter.me_id,bean.getUser().getId())){
            ToastUtils.showToast("不能与自己聊天");
            return;
        }
        if (Connection.getInstance().isConnected()) {
            Intent intent = new Intent(adapter.context, TowerChatActivity.class);
            intent.putExtra("to_user", bean.getUser().getId());
            intent.putExtra("to_user_name", bean.getUser().getNickname());
            adapter.context.startActivity(intent);
        } else {
            // When offline, this click only starts connecting with the stored me_id and no chat
            // screen opens, so a further tap is needed.
            Connection.getInstance().connect(SPUtils.getInstance().getString("me_id"));
        }
    }
}
