package com.dalvanix.tower.tools;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalvanix.tower.activity.TowerChatActivity;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.bean.SessionBean;
import com.dalvanix.tower.bean.SessionBean_;
import com.dalvanix.tower.bean.TowerMessageBean;
import com.dalvanix.tower.handler.TowerChatHandler;
import com.message.sdk.auth.Connection;
import com.message.sdk.netfile.UploadManager;

import java.util.List;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

/**
 * Chat helpers of the tower screens: opening a 1:1 chat, keeping the session list (SessionBean)
 * up to date, and sending media. A media message is stored at once with its local file and its
 * upload is queued under the tag "pic", "video" or "audio"; TowerChatActivity sends the chat
 * message when the upload reports the file id.
 */
public class IMUtils {

    /** Opens the 1:1 chat with a user; needs a login and a messaging connection. */
    public static void ToSmsActivity(Context context, String id, String name) {
        String me_id = SPUtils.getInstance().getString("me_id");
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("token"))) {
            MyApplication.getInstance().startLoginActivity();
            return;
        }
        if (!Connection.getInstance().isConnected()) {
            // Like the other chat entries: this tap only connects, a later one opens the chat.
            Connection.getInstance().connect(me_id);
            return;
        }
        Intent intent = new Intent(context, TowerChatActivity.class);
        intent.putExtra("to_user", id);
        intent.putExtra("to_user_name", name);
        intent.putExtra("is_group", false);
        intent.putExtra("msg_id", MyUtils.encryptMD5(me_id + id));
        context.startActivity(intent);
    }

    public static void addSession(TowerMessageBean messageBean) {
        addSession(messageBean, false);
    }

    /**
     * Puts the message's conversation first in the session list with the message as its last
     * text; flush counts it as unread.
     */
    public static void addSession(TowerMessageBean messageBean, boolean flush) {
        String other = messageBean.isIs_yourself() ? messageBean.getTo() : messageBean.getForm();
        Box<SessionBean> box = ObjectBox.get().boxFor(SessionBean.class);
        SessionBean sessionBean = null;
        if (!TextUtils.isEmpty(messageBean.getSpeak_id())) {
            List<SessionBean> found = box.query()
                    .equal(SessionBean_.msgId, messageBean.getSpeak_id(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().find();
            if (!found.isEmpty()) {
                sessionBean = found.get(0);
                // Removed and added again, so the conversation moves to the top of the list.
                box.remove(sessionBean);
                sessionBean.setId(null);
            }
        }
        if (sessionBean == null) {
            sessionBean = new SessionBean();
            sessionBean.setMsgId(messageBean.getSpeak_id());
            sessionBean.setTo_user_id(other);
        }
        sessionBean.setMessage_content(describe(messageBean));
        sessionBean.setCreate_time(TextUtils.isEmpty(messageBean.getCreate_time())
                ? MyUtils.timeDateFormat(System.currentTimeMillis()) : messageBean.getCreate_time());
        if (flush) {
            sessionBean.setMessage_count(sessionBean.getMessage_count() + 1);
        }
        box.put(sessionBean);
        TowerChatHandler.getInstance().refreshSession(sessionBean);
    }

    private static String describe(TowerMessageBean bean) {
        String type = bean.getMsgType();
        if ("pic".equals(type)) return "[图片]";
        if ("video".equals(type)) return "[视频]";
        if ("audio".equals(type)) return "[语音]";
        if ("location".equals(type)) return "[位置]";
        return bean.getContent();
    }

    public static TowerMessageBean sendImageMessage(String path, String to) {
        return send("pic", path, to, null, false);
    }

    public static TowerMessageBean sendVidoeMessage(String path, String to) {
        return send("video", path, to, null, false);
    }

    public static TowerMessageBean sendVoiceMessage(String path, String to, String time) {
        return send("audio", path, to, time, false);
    }

    public static TowerMessageBean sendGroupImageMessage(String path, String groupId) {
        return send("pic", path, groupId, null, true);
    }

    public static TowerMessageBean sendGroupVideoMessage(String path, String groupId) {
        return send("video", path, groupId, null, true);
    }

    public static TowerMessageBean sendGroupVoiceMessage(String path, String groupId, String time) {
        return send("audio", path, groupId, time, true);
    }

    /**
     * Stores the outgoing message with its local file (group messages are keyed by the group id,
     * 1:1 ones by MD5(me + to)) and queues the upload.
     */
    private static TowerMessageBean send(String type, String path, String to, String voiceTime, boolean group) {
        String my_id = SPUtils.getInstance().getString("me_id");
        TowerMessageBean messageBean = new TowerMessageBean();
        messageBean.setMsgType(type);
        messageBean.setFilePath(path);
        messageBean.setForm(my_id);
        messageBean.setTo(to);
        messageBean.setUser_id(my_id);
        messageBean.setVoice_time(voiceTime);
        messageBean.setHead_url(SPUtils.getInstance().getString("me_head"));
        messageBean.setIs_yourself(true);
        messageBean.setCreate_time(MyUtils.timeDateFormat(System.currentTimeMillis()));
        messageBean.setSpeak_id(group ? to : MyUtils.encryptMD5(my_id + to));
        ObjectBox.get().boxFor(TowerMessageBean.class).put(messageBean);
        if (!group) {
            addSession(messageBean);
        }
        UploadManager.getInstance().addToUpload(type, path);
        return messageBean;
    }
}
