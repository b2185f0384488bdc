/*
 * Holds one follower notice: its own id and a nested user with id, nickname and avatar url. The
 * notice id and the user id are separate fields, so one cannot stand in for the other.
 */
package com.dalvanix.tower.bean;

/**
 * A new-follower notification.
 */
public class ReceiveFansBean {
    private String id;
    /**
     * Null until set; check it before reading the nickname or avatar url.
     */
    private UserBean user;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * The follower.
     */
    public static class UserBean {
        private String id;
        private String nickname;
        private String headUrl;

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
    }
}
