/*
 * Holds the fields every chat message shares and gives each new message a random id and the
 * current user's id. It maps these fields to database columns for subclasses, which add only the
 * CONTENT column in getContentValues. A message is built either locally from a sender and a
 * recipient, stamped with the current time, or from received JSON. In the JSON case,
 * content.sendType chooses whether the recipient is the group id or the toU field. Messages order
 * by createTime and are equal when their ids match.
 */
package com.message.sdk.im.model;

import android.content.ContentValues;

import com.message.sdk.auth.Connection;
import com.message.sdk.utils.JSONUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseChatInfo implements Comparable<BaseChatInfo> {
    public static enum MsgType {
        pic, location, txt, video, audio, emoji, p2paudio_history, p2pvideo_history, group_operation
    }

    public static enum Type {
        user, group
    }

    /**
     * Read-state values share numbers with the send-state values below, because each set applies
     * to its own field (readState or sendState).
     */
    public static final int STATE_UNREADED = 2;
    public static final int STATE_READED = 1;
    public static final int STATE_SENDING = 1;
    public static final int STATE_SEND_OK = 2;
    public static final int STATE_SEND_NOK = 3;

    public static final int NETFILE_FLAG_UNLOADED = 1;
    public static final int NETFILE_FLAG_LOADING = 2;
    public static final int NETFILE_FLAG_LOADED = 3;

    public String id;
    public String from;
    public String to;
    public String name;
    public MsgType msgType;
    public long createTime;
    public int sendState = 1;//服务器接受消息的状态
    public int readState = 1;//当前用户处理消息的状态
    //文件以及文件状态信息
    public String filePath;
    /**
     * Starts at NETFILE_FLAG_UNLOADED (1).
     */
    public int netfileFlag = 1;
    public Type mType = Type.user;
    public int fileProgress = -1;
    public String userPhone;//记录当前用户id

    public BaseChatInfo() {
        this.name = "";
    }

    public BaseChatInfo(String from, String to) {
        this.from = from;
        this.to = to;
        this.createTime = System.currentTimeMillis();
        this.name = "";
        init();
    }

    public BaseChatInfo(JSONObject json) throws JSONException {
        this.from = JSONUtils.getString(json, "frU", "");
        JSONObject contentJSON = JSONUtils.getJSONObject(json, "content");
        String sendType = JSONUtils.getString(contentJSON, "sendType", "");

        // createTime comes from content.createTime, with the current time passed as the fallback
        // argument.
        this.createTime = JSONUtils.getLong(contentJSON, "createTime", System.currentTimeMillis());
        if (sendType.equals(Type.group.name())) {
            this.mType = Type.group;
            this.to = JSONUtils.getString(contentJSON, "groupId", "");
        } else {
            this.mType = Type.user;
            this.to = JSONUtils.getString(json, "toU", "");
        }
        this.name = "";
        // Every message parsed from JSON is marked STATE_SEND_OK.
        this.sendState = STATE_SEND_OK;
        init();
    }

    /**
     * Called by both constructors that take arguments; the no-argument constructor skips it,
     * leaving id and userPhone null until they are assigned.
     */
    private void init() {
        this.userPhone = Connection.getInstance().getUserId();
        this.id = UUID.randomUUID().toString();

    }

    public abstract ContentValues getContentValues();


    public String getTime() {
        String time = "";
        // Formats createTime (epoch milliseconds, boxed to Long) as month-day hour:minute; if
        // format rejects the value with IllegalArgumentException, the empty string is returned.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
                Locale.CHINA);
        try {
            time = format.format(this.createTime);
        } catch (IllegalArgumentException iae) {
        }
        return time;
    }

    public MsgType getMsgType() {
        return this.msgType;
    }

    /**
     * Fills every shared column except CONTENT, which each subclass adds. msgType and mType must
     * be set before this call, because toString is called on both.
     */
    protected ContentValues getBaseContentValues() {
        ContentValues values = new ContentValues();
        values.put(ChatInfoColumns.FROM, from);
        values.put(ChatInfoColumns.TO, to);
        values.put(ChatInfoColumns.ID, id);
        values.put(ChatInfoColumns.USER_PHONE, userPhone);
        values.put(ChatInfoColumns.CREATE_TIME, createTime);
        values.put(ChatInfoColumns.SEND_STATE, sendState);
        values.put(ChatInfoColumns.READ_STATE, readState);
        values.put(ChatInfoColumns.MSG_TYPE, msgType.toString());
        values.put(ChatInfoColumns.FILE_PATH, filePath);
        values.put(ChatInfoColumns.NETFILE_FLAG, netfileFlag);
        values.put(ChatInfoColumns.TYPE, mType.toString());
        values.put(ChatInfoColumns.NAME, name);

        return values;
    }

    /**
     * 根据 createTime属性  比较两条 BaseChatInfo
     */
    @Override
    public int compareTo(BaseChatInfo another) {
        // Example: createTime 1500 against 1000 gives a difference of 500, so the result is 1;
        // equal times give 0; anything else gives -1, so a sort puts older messages first.
        if (this.createTime - another.createTime > 0) {
            return 1;
        }
        if (this.createTime - another.createTime == 0) {
            return 0;
        }
        return -1;

    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (!(o instanceof BaseChatInfo)) {
            return false;
        }
        // Equality looks only at id, so two copies of a message with the same id match even when
        // their states differ.
        if (id.equals(((BaseChatInfo) o).id)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Hashes only id, consistent with equals; the result is 31*17 + id.hashCode(), that is 527
        // + id.hashCode().
        result = 31 * result + id.hashCode();
        return result;
    }
}
