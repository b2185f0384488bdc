/*
 * Relays chat events through one shared instance to UI listeners: a single message listener set by
 * init, a single session listener, and any number of group listeners. Producers call
 * refreshMessage, refreshGroup or refreshSession, and each is forwarded to whatever is registered
 * at that moment. The instance also holds the current chat id and a GroupInfo, so any screen can
 * read what another screen stored.
 */
package com.dalvanix.tower.handler;

import com.message.sdk.im.model.GroupInfo;
import com.dalvanix.tower.bean.SessionBean;
import com.dalvanix.tower.bean.TowerGroupBean;
import com.dalvanix.tower.bean.TowerMessageBean;

import java.util.ArrayList;

public class TowerChatHandler {
    public String getNow_chat_id() {
        return now_chat_id;
    }

    public void setNow_chat_id(String now_chat_id) {
        this.now_chat_id = now_chat_id;
    }

    public interface OnMessageListener {
        void onMessage(TowerMessageBean towerMessageBean);
    }

    public interface OnGroupListener {
        void OnGroup(TowerGroupBean towerGroupBean);
    }

    public interface OnSessionListenr {
        void OnSession(SessionBean adapterBean);
    }

    /**
     * Created on the first getInstance call and never reset here, so listeners and stored state
     * outlive the screen that set them.
     */
    private static TowerChatHandler instance;

    private TowerChatHandler() {
    }

    private GroupInfo groupInfo;

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        // Both branches store the argument, so passing null clears the held group.
        if (groupInfo != null) {
            this.groupInfo = groupInfo;
        } else {
            this.groupInfo = null;
        }
    }

    public static TowerChatHandler getInstance() {
        if (instance == null) {
            instance = new TowerChatHandler();
        }
        return instance;
    }

    private OnMessageListener onMessageListener;
    /**
     * Kept as a list so several screens can listen at once. A listener added twice is called
     * twice, and each remove takes out one copy.
     */
    private ArrayList<OnGroupListener> onGroupListeners = new ArrayList<>();
    private OnSessionListenr onSessionListenr;
    private String now_chat_id;

    public void init(OnMessageListener onMessageListener) {
        this.onMessageListener = onMessageListener;
    }

    public void setOnSessionListenr(OnSessionListenr onSessionListenr) {
        this.onSessionListenr = onSessionListenr;
    }

    public void setOnGroupListener(OnGroupListener onGroupListener) {
        onGroupListeners.add(onGroupListener);
    }

    /**
     * Returns false when init was never called or its listener was removed, so the caller can tell
     * that nobody received the message.
     */
    public boolean refreshMessage(TowerMessageBean towerMessageBean) {
        if (onMessageListener != null) {
            onMessageListener.onMessage(towerMessageBean);
            return true;
        } else {
            return false;
        }
    }

    public void refreshGroup(TowerGroupBean towerGroupBean) {
        if (onGroupListeners != null) {
            // Listeners must not add or remove group listeners from inside OnGroup, because
            // changing the ArrayList during this for-each throws ConcurrentModificationException.
            for (OnGroupListener onGroupListener : onGroupListeners) {
                onGroupListener.OnGroup(towerGroupBean);
            }
        }
    }

    public void refreshSession(SessionBean adapterBean) {
        if (onSessionListenr != null) {
            onSessionListenr.OnSession(adapterBean);
        }
    }

    public void removeOnMessageListener(OnMessageListener onMessageListener) {
        // Compared by reference, so a screen removing its old listener after another screen called
        // init leaves the newer registration in place.
        if (this.onMessageListener == onMessageListener) {
            this.onMessageListener = null;
        }
    }

    public void removeOnGroupListener(OnGroupListener onGroupListener) {
        if (onGroupListeners != null) {
            onGroupListeners.remove(onGroupListener);
        }
    }
}
