package com.message.library.im;

import android.content.Context;
import android.content.SharedPreferences;

import com.message.sdk.LinkApplication;

/**
 * Unread message counts per contact id, kept in the "im_unread_msg" preferences.
 */
public class IMUnreadMsgNumInfo {
    private static IMUnreadMsgNumInfo instance;
    private static final String SP_NAME = "im_unread_msg";

    public static synchronized IMUnreadMsgNumInfo getInstance() {
        if (instance == null)
            instance = new IMUnreadMsgNumInfo();
        return instance;
    }

    private IMUnreadMsgNumInfo() {
    }

    private SharedPreferences getSP() {
        return LinkApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One more unread message from this contact.
     */
    public synchronized void saveIMUnreadMsgNum(String id) {
        if (id == null) {
            return;
        }
        getSP().edit().putInt(id, getUnreadMsgNum(id) + 1).apply();
    }

    public synchronized int getUnreadMsgNum(String id) {
        return id == null ? 0 : getSP().getInt(id, 0);
    }

    public synchronized void clearUnreadMsgNum(String id) {
        if (id == null) {
            return;
        }
        getSP().edit().remove(id).apply();
    }
}
