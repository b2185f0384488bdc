/*
 * Acts on broadcasts that ask for a one-to-one call, but only when the intent's "type" extra
 * equals ACTION_TYPE_CALLBACK and no AVCallActivity is running. It reads the callee number and
 * video flag from the extras. An empty number is dropped silently, and a missing network gets a
 * toast. When the Connection singleton reports connected, the call goes to
 * AVCallActivity.makeCall. Otherwise it toasts a connecting message and may start a login for the
 * stored user id, and the requested call is not placed.
 */
package com.message.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.message.sdk.auth.Connection;
import com.message.sdk.auth.UserInfo;
import com.message.sdk.utils.LogUtil;
import com.message.sdk.utils.SystemUtils;

public class VoipReceiver extends BroadcastReceiver {

    public static final String ACTION_VOIP = "com.message.action.VOIP_CALL";
    public static final String PARAM_NUMBER = "number";
    public static final String PARAM_IS_VIDEO = "isVideo";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_NICKNAME = "nickname";
    public static final int ACTION_TYPE_CALLBACK = 1001;

    private static final String TAG = VoipReceiver.class.getSimpleName();

    private void print(String msg) {
        LogUtil.print(TAG, msg);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "action:" + intent.getAction());
        // A missing type extra defaults to -1, which never equals 1001, so such intents do
        // nothing.
        int type = intent.getIntExtra(PARAM_TYPE, -1);
        if (type == ACTION_TYPE_CALLBACK) {
            // A broadcast that arrives while a call screen is running is ignored entirely.
            if (!AVCallActivity.running()) {
                String number = intent.getStringExtra(PARAM_NUMBER);
                boolean isVideo = intent.getBooleanExtra(PARAM_IS_VIDEO, false);
                print("isVideo:" + isVideo);
                if (TextUtils.isEmpty(number)) {
                    return;
                }
                if (!SystemUtils.isNetworkAvailable(context)) {
                    String msg = context.getString(R.string.network_not_working);
                    Toast.makeText(context.getApplicationContext(),
                            msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Connection.getInstance().isConnected()) {
                    AVCallActivity.makeCall(context, number, isVideo);
                } else {
                    print("语音服务未登录");
                    String msg = context.getString(R.string.voice_sevice_connecting);
                    Toast.makeText(context.getApplicationContext(),
                            msg, Toast.LENGTH_SHORT).show();

                    // A new connect is started only when no attempt is already in progress.
                    if (Connection.getInstance().getState() != Connection.ConnectionState.connecting) {
                        String useId = UserInfo.getInstance().getUserId();
                        // The login uses the stored user id, not the callee number; with no stored
                        // id it only logs.
                        if (!TextUtils.isEmpty(useId)) {
                            ConnectManager2.getInstance().checkAndConnect(useId);
                        } else {
                            print("LinkApplication username 为空");
                        }
                    }
                }
            }
        }
    }
}
