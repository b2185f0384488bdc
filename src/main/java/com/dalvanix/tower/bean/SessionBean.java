/*
 * Plain holder for one chat session row, which SessionBeanCursor stores through ObjectBox: a Long
 * ID, six strings and an int count. The ID stays null until the first put, when the cursor writes
 * the assigned ID back through setId.
 */
package com.dalvanix.tower.bean;

/** 聊天的会话框的信息    to_user_id 为对方的id
 */
public class SessionBean {
    /**
     * Null for a new session; put sends it as 0 so the store assigns one.
     */
    private Long id;

    private String to_user_id;
    private String msgId;
    private String to_user_name;
    private String create_time;
    private String to_user_head;
    private String message_content;
    /**
     * Defaults to 0 and is always written on put, unlike the strings, which are left out when
     * null.
     */
    private int message_count;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTo_user_id() {
        return to_user_id;
    }

    public void setTo_user_id(String to_user_id) {
        this.to_user_id = to_user_id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTo_user_name() {
        return to_user_name;
    }

    public void setTo_user_name(String to_user_name) {
        this.to_user_name = to_user_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getTo_user_head() {
        return to_user_head;
    }

    public void setTo_user_head(String to_user_head) {
        this.to_user_head = to_user_head;
    }

    public String getMessage_content() {
        return message_content;
    }

    public void setMessage_content(String message_content) {
        this.message_content = message_content;
    }

    public int getMessage_count() {
        return message_count;
    }

    public void setMessage_count(int message_count) {
        this.message_count = message_count;
    }
}
