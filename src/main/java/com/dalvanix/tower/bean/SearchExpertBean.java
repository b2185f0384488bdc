/*
 * Holds the id, txId, nickname, avatar url and fans count of one search result, all as strings
 * with plain getters and setters.
 */
package com.dalvanix.tower.bean;

/**
 * A user found by search.
 */
public class SearchExpertBean {
    private String id;
    private String txId;
    private String nickname;
    private String headUrl;
    /**
     * The count is text, so it must be parsed before sizes are compared, because "900" sorts after
     * "1000" as text.
     */
    private String fansNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTxId() {
        return txId;
    }

    public void setTxId(String txId) {
        this.txId = txId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getFansNum() {
        return fansNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }
}
