/*
 * Starts a login in response to boot-completed and connectivity-change broadcasts. This happens
 * only when the network is available, the user has not logged out, and the shared Connection is
 * neither connected nor connecting. checkAndLogin reads the stored user id, resets
 * ConnectManager2's backoff count and asks it to connect, so each broadcast-triggered attempt
 * starts with no backoff.
 */
package com.message.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.message.sdk.auth.Connection;
import com.message.sdk.auth.UserInfo;
import com.message.sdk.utils.LogUtil;
import com.message.sdk.utils.SystemUtils;

public class ConnectReceiver extends BroadcastReceiver {

    private void print(String msg) {
        LogUtil.print("ConnectReceiver", msg);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // boot complete
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            print("ACTION_BOOT_COMPLETED");
            if (SystemUtils.isNetworkAvailable(context)) {
                checkAndLogin(context);
            } else {
                print("网络不可用");
            }
        } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            print("ConnectivityManager.CONNECTIVITY_ACTION 网络发生变化");
            if (SystemUtils.isNetworkAvailable(context)) {
                print("网络可用");

                // Connectivity broadcasts can arrive repeatedly; the logout and connection checks
                // keep them from starting a login while a connection is live.
                boolean logout = UserInfo.getInstance().isLogout();
                if (!Connection.getInstance().isConnectedOrConnecting()
                        && !logout) {
                    checkAndLogin(context);
                }
            } else {
                print("网络不可用");
            }
        }
    }


    /**
     * The logout and state checks are repeated here because the boot branch calls this method
     * without them.
     */
    private void checkAndLogin(Context context) {
        print("checkAndLogin");
        if (Connection.getInstance().isConnected()) {
            print("已登录，无需登录");
            return;
        }
        boolean logout = UserInfo.getInstance().isLogout();
        if (logout) return;
        String username = UserInfo.getInstance().getUserId();

        if (!TextUtils.isEmpty(username)) {
            Connection.ConnectionState state = Connection.getInstance().getState();
            print("ConnectionState:" + state);
            if (state != Connection.ConnectionState.connected && state != Connection.ConnectionState.connecting) {
                print("号码不为空, 登录");
                // The count is reset before connecting, so a later failure backs off from 2
                // seconds again rather than from the earlier, longer wait.
                ConnectManager2.getInstance().resetCount();
                ConnectManager2.getInstance().checkAndConnect(username);
            }
        }
    }

}
