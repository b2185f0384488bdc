/*
 * Holds one like notice: a nested user, the target id, a creation time and a type, all as strings
 * with plain accessors.
 */
package com.dalvanix.tower.bean;

/**
 * A like notification.
 */
public class ReceiveZanBean {
    /**
     * The nested user type has the same fields as those in the other notice beans but is a
     * distinct class, so instances are not interchangeable.
     */
    private UserBean user;
    private String aimId;
    private String createTime;
    /**
     * The type is free text and is not checked here, so callers comparing it should use equals and
     * expect null when it is unset.
     */
    private String type;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public String getAimId() {
        return aimId;
    }

    public void setAimId(String aimId) {
        this.aimId = aimId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Who liked.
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
