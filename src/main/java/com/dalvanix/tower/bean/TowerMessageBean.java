/*
 * Holds one chat message as a flat record: a database id, user and conversation keys, a type,
 * sender and receiver, text or a file reference, a voice length, a place, a creation time and a
 * count. Every field has a plain getter and setter with no checks. Nothing here ties msgType to
 * the fields that must be filled, so callers decide which ones are set.
 */
package com.dalvanix.tower.bean;

/**
 * One chat message of the tower chat (1:1 or group), keyed by speak_id for the conversation. Stored in ObjectBox.
 */
public class TowerMessageBean {
    /**
     * A boxed Long, so it is null until assigned, unlike the primitive fields below, which default
     * to false or 0.
     */
    private Long id;
    private String user_id;
    private String speak_id;
    private String msgType;
    private String form;
    private String to;
    private String content;
    /**
     * filePath and fileId are separate fields; setting one does not fill or clear the other.
     */
    private String filePath;
    private String fileId;
    /**
     * A primitive boolean, so a message built without calling the setter reads as false; its
     * getter is named isIs_yourself, after the field name.
     */
    private boolean is_yourself;
    private String head_url;
    /**
     * voice_time, longitude and latitude are text; a caller must parse them before doing
     * arithmetic, and nothing checks their ranges.
     */
    private String voice_time;
    private String longitude;
    private String latitude;
    private String place_name;
    /**
     * Kept as text in whatever format the setter receives; no parsing or ordering happens here.
     */
    private String create_time;
    /**
     * Defaults to 0; this bean never updates it on its own, so it changes only through
     * setMessage_count.
     */
    private int message_count;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getSpeak_id() {
        return speak_id;
    }

    public void setSpeak_id(String speak_id) {
        this.speak_id = speak_id;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public boolean isIs_yourself() {
        return is_yourself;
    }

    public void setIs_yourself(boolean is_yourself) {
        this.is_yourself = is_yourself;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public String getVoice_time() {
        return voice_time;
    }

    public void setVoice_time(String voice_time) {
        this.voice_time = voice_time;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getPlace_name() {
        return place_name;
    }

    public void setPlace_name(String place_name) {
        this.place_name = place_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getMessage_count() {
        return message_count;
    }

    public void setMessage_count(int message_count) {
        this.message_count = message_count;
    }
}
