/*
 * Holds a friend's id, name and avatar url as three strings, with plain getters and setters and no
 * checks on any of them.
 */
package com.dalvanix.tower.bean;

/**
 * A friend of the circle page.
 */
public class TaQuanFriendBean {
    private String id;
    private String name;
    private String headUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
