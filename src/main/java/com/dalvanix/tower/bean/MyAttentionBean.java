/*
 * Holds the id, nickname, avatar url and a count for one followed entry, all as strings with plain
 * getters and setters.
 */
package com.dalvanix.tower.bean;

/**
 * A followed user or topic.
 */
public class MyAttentionBean {
    private String id;
    private String nickname;
    private String headUrl;
    /**
     * The count is text, so it must be parsed before any arithmetic, and it is null until set.
     */
    private String count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
