/*
 * Static entry points for the VoIP account and calls: registering and unregistering a user on the
 * shared Connection singleton, placing one-to-one audio or video calls, and starting audio or
 * video conferences. Calls and conferences follow one pattern: validate input, act directly when
 * Connection is connected, otherwise toast and ask ConnectManager2 to log in the stored user
 * unless a connection is already underway. A call made while disconnected is not queued, so the
 * caller must try again after login. Bad registration or callee input is reported through
 * VoipManager.callError.
 */
package com.message.library;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.message.library.conf.AudioConfActivity;
import com.message.library.conf.VideoConfActivity;
import com.message.library.push.MiHwPushManager;
import com.message.sdk.LinkApplication;
import com.message.sdk.auth.Connection;
import com.message.sdk.auth.UserInfo;
import com.message.sdk.utils.DeviceUtils;
import com.message.sdk.utils.LogUtil;
import com.message.sdk.utils.SystemUtils;

public class VoipUtil {
 
    private static final String TAG = VoipUtil.class.getSimpleName();

    public static int isCalling = 0;
    
    private VoipUtil() {
    }

    private static void print(String msg) {
        LogUtil.print(TAG, msg);
    }

    /**
     * 注册语音账号
     * 
     * @param userName
     */
    public static void voipRegist(String userName) {
        // Delegates with an empty access code; the overload uses the code only in its log line.
        voipRegist(userName, "");
    }

    public static void voipUnRegist(String userName) {
        print("请求注销:" + userName);
        String mCurrentUserId = UserInfo.getInstance().getUserId();
        // Only acts when the name matches the stored user id; a null, empty or different name does
        // nothing.
        if (!TextUtils.isEmpty(userName) && userName.equals(mCurrentUserId)) {
            // Push bindings are removed before the connection check, so they are cleared even
            // while offline; the tenant id is the connection's app code.
            unRegisterPush(userName, Connection.getInstance().getAppCode());
            if (!Connection.getInstance().isConnected()) {
                return;
            }
            print("注销");
            Connection.getInstance().unRegister();
        }
    }

    private static void unRegisterPush(String userName, String tenantId) {
        // On Huawei devices tags are cleared; elsewhere account and alias are unset by
        // concatenation, e.g. tenant "t1", user "u1", client "c1" gives account "t1u1" and alias
        // "t1u1c1".
        if (DeviceUtils.isHuawei()) {
            // huawei remove tag
            MiHwPushManager.clearTags(LinkApplication.getContext());
        } else {
            MiHwPushManager.unSetUserAccount(LinkApplication.getContext(), tenantId + userName);
            String clientId = UserInfo.getInstance().getClientId();
            MiHwPushManager.unSetAlias(LinkApplication.getContext(), tenantId + userName + clientId);
        }
    }

    /**
     * 视频呼叫
     * 
     * @param context
     * @param userName 被叫UserId
     */
    public static void voipVideoCall(Context context, String userName) {
        makeCall(context, userName, true);
    }

    /**
     * 语音呼叫
     * 
     * @param context
     * @param userName 被叫UserId
     */
    public static void voipVoiceCall(Context context, String userName) {
        makeCall(context, userName, false);
    }

    /**
     * 注册语音账号
     * 
     * @param userName
     */
    public static void voipRegist(String userName, String accessCode) {
        // The listener is attached before any validation, so it is added even when the method
        // returns early.
        Connection.getInstance().addConnectListener(VoipConnectionListener.getInstance());
        print("register  userId:" + userName + "   accessCode:" + accessCode);
        if (TextUtils.isEmpty(userName)) {
            print("请求登录的号码为空");
            VoipManager.getInstance().callError("请求登录的号码为空");
            return;
        }
        // Names containing "@" are rejected with a callError.
        if (userName.contains("@")) {
            print("登录账号不能包含@符号");
            VoipManager.getInstance().callError("登录账号不能包含@符号");
            return;
        }
        // Already connected: the same user is left alone, while a different user triggers an
        // account switch.
        if (Connection.getInstance().isConnected()) {
            print("已有号码登录");
            if (Connection.getInstance().getUserId().equals(userName)) {
                print("号码相同");
                return;
            }
            // The switch resets ConnectManager2's counter, unregisters the current session, then
            // connects the new name through delayConnect instead of immediately.
            ConnectManager2.getInstance().resetCount();
            Connection.getInstance().unRegister();
            ConnectManager2.getInstance().delayConnect(userName, false);
        } else {
            print("登录:" + userName);
            // Not connected: checkAndConnect logs in the requested name.
            ConnectManager2.getInstance().checkAndConnect(userName);
        }
    }

    /**
     * 呼叫
     * 
     * @param context
     * @param number 被叫UserId
     */
    private static void makeCall(Context context, String number, boolean videoCall) {
        print("makeCall  " + (videoCall ? "视频" : "语音") + "   " + number);
        // An empty callee is reported through callError, whereas VoipReceiver returns silently in
        // the same case.
        if (TextUtils.isEmpty(number)) {
            print("被叫userid为空");
            VoipManager.getInstance().callError("被叫userid为空");
            return;
        }
        if (!SystemUtils.isNetworkAvailable(context)) {
            String msg = context.getString(R.string.network_not_working);
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Only a connected session can place the call; AVCallActivity.makeCall receives the callee
        // and video flag unchanged.
        if (Connection.getInstance().isConnected()) {
            // 当前已经登录
            AVCallActivity.makeCall(context, number, videoCall);
            
        } else {
            print("语音服务未登录");
            String msg = context.getString(R.string.voice_sevice_connecting);
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

            // The reconnect logs in the stored user id, not the callee, and is skipped with only a
            // state log when a connection is already in progress.
            if (Connection.getInstance().getState() != Connection.ConnectionState.connecting) {
                String user = UserInfo.getInstance().getUserId();
                if (!TextUtils.isEmpty(user)) {
                    ConnectManager2.getInstance().checkAndConnect(user);
                } else {
                    print("用户信息不存在或已被清掉");
                }
            } else {
                print("当前状态：" + Connection.getInstance().getState());
            }
        }
    }

    /**
     * 语音会议
     * @param context
     * @param members 与会者数组
     */
    public static void voipAudioConference(Context context, String confId, String[] members) {
        makeConferenceCall(context, confId, members, false);
    }
    /**
     * 视频会议
     * @param context
     * @param users 与会者数组
     */
    public static void voipVideoConference(Context context, String confId, String[] users) {
        makeConferenceCall(context, confId, users, true);
    }

    private static void makeConferenceCall(Context context, String confId, String[] members, boolean videoCall) {
        print("makeConferenceCall  " + (videoCall ? "视频会议" : "语音会议") + "   " );
        // A null or empty member array is only logged, with no toast and no callError.
        if (members != null && members.length >= 1) {
            // When connected, the video flag chooses VideoConfActivity or AudioConfActivity, and
            // both receive the same confId and members.
            if (Connection.getInstance().isConnected()) {
                // 当前已经登录
                if (videoCall) {
                    VideoConfActivity.makeConferenceCall(context, confId, members);
                } else {
                    AudioConfActivity.makeConferenceCall(context, confId, members);
                }

                
            } else {
                // When disconnected, this follows the same toast-and-reconnect path as makeCall;
                // the conference is not started or queued.
                print("服务未登录,会议发起失败");
                String msg = context.getString(R.string.voice_sevice_connecting);
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

                if (Connection.getInstance().getState() != Connection.ConnectionState.connecting) {
                    String user = UserInfo.getInstance().getUserId();
                    if (!TextUtils.isEmpty(user)) {
                        ConnectManager2.getInstance().checkAndConnect(user);
                    } else {
                        print("用户信息不存在或已被清掉");
                    }
                } else {
                    print("当前状态：" + Connection.getInstance().getState());
                }
            }
        } else {
            print("没有选择与会人员");
        }
    }

}
