/*
 * Reacts to events of the shared Connection. A failure schedules a backoff reconnect through
 * ConnectManager2.delayConnect. A success resets the backoff count and registers a push tag and
 * alias built from the app code, user id and client id. A disconnect triggers an immediate
 * reconnect unless the user has logged out, the reason code is 1005, or the network is down.
 */
package com.message.library;

import android.text.TextUtils;

import com.message.library.push.MiHwPushManager;
import com.message.sdk.LinkApplication;
import com.message.sdk.auth.ConnectListener;
import com.message.sdk.auth.Connection;
import com.message.sdk.auth.UserInfo;
import com.message.sdk.utils.DeviceUtils;
import com.message.sdk.utils.LogUtil;
import com.message.sdk.utils.SystemUtils;

public class VoipConnectionListener implements ConnectListener {
    private static VoipConnectionListener instance;

    private VoipConnectionListener() {
    }

    public static VoipConnectionListener getInstance() {
        if (instance == null) instance = new VoipConnectionListener();

        return instance;
    }

    @Override
    public void onConnectionFailed(int reasonCode) {
        LogUtil.print("VoipConnectionListener", "CONNECTION_STATE_FAILED");

        String username = UserInfo.getInstance().getUserId();
        if (TextUtils.isEmpty(username)) {
            username = UserInfo.getInstance().getUserId();
        }
        if (!TextUtils.isEmpty(username)) {
            // keep_alive is false, so each consecutive failure doubles the wait, up to the 16
            // second cap in ConnectManager2.
            ConnectManager2.getInstance().delayConnect(username, false);
        }
    }

    @Override
    public void onConnectionSuccessful() {
        LogUtil.print("VoipConnectionListener", "CONNECTION_STATE_SUCCESS");

        // Resetting the count on success means the next failure backs off from 2 seconds again.
        ConnectManager2.getInstance().resetCount();

        String username = UserInfo.getInstance().getUserId();
        String appcode = Connection.getInstance().getAppCode();
        String clientId = UserInfo.getInstance().getClientId();
        // Example: app code A, user U and client C give tag "AU" and alias "AUC".
        String tag = appcode + username;
        String alias = tag + clientId;
        LogUtil.print("VoipConnectionListener", "tag:" + tag);
        // On Huawei devices the tag and alias go through setTag together; on all other devices the
        // tag becomes the user account and the alias is set separately.
        if (DeviceUtils.isHuawei()) {
            MiHwPushManager.setTag(LinkApplication.getContext(), tag, alias);
        } else {
            MiHwPushManager.setUserAccount(LinkApplication.getContext(), tag);
            MiHwPushManager.setAlias(LinkApplication.getContext(), alias);
        }

    }

    @Override
    public void onDisconnect(int reasonCode) {
        LogUtil.print("VoipConnectionListener", "CONNECTION_STATE_DISCONNECTION----连接断开");

        String username = UserInfo.getInstance().getUserId();
        if (TextUtils.isEmpty(username)) {
            username = UserInfo.getInstance().getUserId();
        }

        boolean isLogout = UserInfo.getInstance().isLogout();
        // After an explicit logout no reconnect is attempted, whatever the reason code.
        if (isLogout) return;

        // local logout
        if (reasonCode == 1005) {
            LogUtil.print("VoipConnectionListener", "本地注销");
            return;
        }
        boolean b = SystemUtils.isNetworkAvailable(LinkApplication.getContext());
        if (b) {
            LogUtil.print("VoipConnectionListener", "网络可用,重连23");
            if (TextUtils.isEmpty(username)) {
                return;
            }
            // The count is reset and checkAndConnect is used, so a disconnect reconnects at once
            // rather than after a backoff delay.
            ConnectManager2.getInstance().resetCount();
            ConnectManager2.getInstance().checkAndConnect(username);
        } else {
            LogUtil.print("VoipConnectionListener", "网络不可用23");
        }

    }
}
