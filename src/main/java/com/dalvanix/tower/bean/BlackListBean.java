/*
 * Holds one blacklist entry's blackId, towerId, name and headUrl as strings, with plain getters
 * and setters.
 */
package com.dalvanix.tower.bean;

/**
 * A blocked user.
 */
public class BlackListBean {
    /**
     * blackId and towerId are separate strings; nothing here ties one to the other.
     */
    private String blackId;
    private String towerId;
    private String name;
    private String headUrl;

    public String getBlackId() {
        return blackId;
    }

    public void setBlackId(String blackId) {
        this.blackId = blackId;
    }

    public String getTowerId() {
        return towerId;
    }

    public void setTowerId(String towerId) {
        this.towerId = towerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
