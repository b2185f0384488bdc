/*
 * Group operation message built only locally from a group id, with no GroupInfo; msg is stored
 * unchanged in CONTENT.
 */
package com.message.sdk.im.model;

import android.content.ContentValues;

public class GroupOperationInfo extends BaseChatGroupInfo {
    public String content;

    public GroupOperationInfo() {
        super();
        this.content = "";
    }

    /**
     * Because no GroupInfo is given, owner keeps its "" default and members stays null; the name
     * argument replaces the empty default name.
     */
    public GroupOperationInfo(String from, String groupId, String msg, String name) {
        super(from, groupId);
        this.name = name;
        this.content = msg;
        this.msgType = MsgType.group_operation;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = getBaseContentValues();
        values.put(ChatInfoColumns.CONTENT, content);
        return values;
    }
}
