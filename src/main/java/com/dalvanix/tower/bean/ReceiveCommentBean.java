/*
 * Holds one comment notice: a nested user, the target content id, a creation time as text and a
 * boolean flag. The nested user carries id, nickname and avatar url and is its own class, separate
 * from the same-named classes in the other notice beans.
 */
package com.dalvanix.tower.bean;

/**
 * A comment notification.
 */
public class ReceiveCommentBean {
    /**
     * The user may be null until set, so check it before reading the nickname or avatar.
     */
    private UserBean user;
    private String contentId;
    private String createTime;
    /**
     * The flag is a primitive boolean, so it reads false both when set false and when never set.
     */
    private boolean comment;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isComment() {
        return comment;
    }

    public void setComment(boolean comment) {
        this.comment = comment;
    }

    /**
     * Who commented.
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
