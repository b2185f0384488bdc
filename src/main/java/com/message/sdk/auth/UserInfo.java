/*
 * Persists login data in the private SharedPreferences file "message_user": the current user id
 * (also cached in memory), a logout flag, a single active client id and a client id for each user.
 * Connection reads the stored user id to detect a user switch, gets client ids from here, and
 * clears the active client and sets the logout flag around each login and logout. Every write uses
 * commit, so it completes before the method returns. The preferences are opened from the
 * application context on first use.
 */
package com.message.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.message.sdk.LinkApplication;
import com.message.sdk.utils.LogUtil;
import com.message.sdk.utils.UUIDUtils;

/**
 * 用户信息管理，
 * 保存当前用户信息
 * 保存注销信息
 */
public class UserInfo {
    private static UserInfo instance;

    private String userId;
    private final String SP_NAME = "message_user";
    private final String SP_KEY_USERID = "message_userid";
    private final String SP_KEY_LOGOUT = "message_logout";
    private final String SP_KEY_ACTIVE_CLIENT_ID = "message_active_client_id";
    /**
     * The full key is this prefix plus the user id, for example "client_id_for_u1".
     */
    private final String SP_KEY_CLIENT_ID_FOR_USER = "client_id_for_";
    private SharedPreferences sp;

    public static UserInfo getInstance() {
        if (instance == null)
            instance = new UserInfo();
        return instance;
    }

    private UserInfo() {
    }

    public synchronized void setUserId(String userId) {
        print("setUserId,"+this.userId+"/"+userId);
        // Empty ids and ids equal to the cached one are ignored, so nothing is written in those
        // cases.
        if (TextUtils.isEmpty(userId))
            return;
        if (this.userId != null && this.userId.equals(userId))
            return;
        this.userId = userId;
        //保存
        SharedPreferences.Editor editor = getSP().edit();
        editor.putString(SP_KEY_USERID, userId);
        // The commit result is only logged; on failure the in-memory id is still updated.
        boolean bCommitDone = editor.commit();
        print("保存userId" + (bCommitDone ? "成功" : "失败"));
    }

    public synchronized String getUserId() {
        // Falls back to the stored value, or "" when none is saved; while the cache is empty, each
        // call reads the preferences again.
        if (TextUtils.isEmpty(userId)){
            userId = getSP().getString(SP_KEY_USERID, "");
        }
        return userId;
    }

    public synchronized String getClientId() {
        return getClientIdForUser(getUserId());
    }

    public synchronized String getClientIdForUser(String userId) {
        // Returns the saved id, or builds userId followed by the device UUID, stores it and
        // returns it, so a user keeps the same id across launches until removeClientIdForUser.
        String retClientId = getSP().getString(SP_KEY_CLIENT_ID_FOR_USER + userId, "");
        if (TextUtils.isEmpty(retClientId)) {
            retClientId = userId + UUIDUtils.getInstance().getUUID(LinkApplication.getContext());
            SharedPreferences.Editor editor = getSP().edit();
            editor.putString(SP_KEY_CLIENT_ID_FOR_USER + userId, retClientId);
            editor.commit();
            print("保存" + userId + "的clientId:" + retClientId);
        }
        return retClientId;
    }

    public void removeClientIdForUser(String userId) {
        SharedPreferences.Editor editor = getSP().edit();
        editor.remove(SP_KEY_CLIENT_ID_FOR_USER + userId);
        editor.commit();
    }

    /**
     * Connection writes true on logout and false at the start of each connect.
     */
    public synchronized void logout(boolean isLogout) {
        print("logout:" + isLogout);
        SharedPreferences.Editor editor = getSP().edit();
        editor.putBoolean(SP_KEY_LOGOUT, isLogout);
        boolean bCommitDone = editor.commit();
        print("保存注销状态" + (bCommitDone ? "成功" : "失败"));
    }

    public synchronized boolean isLogout() {
        // Defaults to false when the flag was never written.
        boolean loginout = getSP().getBoolean(SP_KEY_LOGOUT, false);
        print("是否被注销了:" + loginout);
        return loginout;
    }

    /*
     * 判断clientId是否为当前用户的活动客户端
     */
    public boolean isClientActive(String userId, String clientId) {
        // True only when userId is the current user and clientId equals the stored active client
        // id; any empty value gives false.
        String curUserId = getUserId();
        if (TextUtils.isEmpty(curUserId) || !curUserId.equals(userId))
            return false;
        String activeClientId = getSP().getString(SP_KEY_ACTIVE_CLIENT_ID, "");
        print("activeClientId:" + activeClientId);
        if (TextUtils.isEmpty(activeClientId) || !activeClientId.equals(clientId))
            return false;
        return true;
    }

    public void setActiveClient(String clientId) {
        SharedPreferences.Editor editor = getSP().edit();
        // One value for the whole file, not one per user.
        editor.putString(SP_KEY_ACTIVE_CLIENT_ID, clientId);
        editor.commit();
    }

    public void removeActiveClient() {
        SharedPreferences.Editor editor = getSP().edit();
        editor.remove(SP_KEY_ACTIVE_CLIENT_ID);
        editor.commit();
    }


    /**
     * Opened lazily and then kept in the field for later calls.
     */
    private SharedPreferences getSP() {
        if (sp == null)
            sp = LinkApplication.getContext().getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp;
    }

    private void print(String msg) {
        LogUtil.print(UserInfo.class.getSimpleName(), msg);
    }
}
