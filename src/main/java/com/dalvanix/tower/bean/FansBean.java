/*
 * Plain holder for one user in a follow list: an id, an avatar link, a nickname and a user_info
 * string. All four are Strings with no checks, and each stays null until its setter runs.
 */
package com.dalvanix.tower.bean;

/**
 * A follower or followed user.
 */
public class FansBean {
    private String id;
    private String headUrl;
    private String nickname;
    private String user_info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUser_info() {
        return user_info;
    }

    public void setUser_info(String user_info) {
        this.user_info = user_info;
    }
}
