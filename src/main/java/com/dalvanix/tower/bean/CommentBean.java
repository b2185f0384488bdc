/*
 * Holds one comment together with list state kept beside it: its replies, their page number and
 * the TwoCommentAdapter that shows them. Replies are CommentBean objects too, so each reply
 * carries the same fields, including its own reply list and adapter. UserBean holds the commenter
 * and RemindUsersBean each mentioned user.
 */
package com.dalvanix.tower.bean;

import java.util.List;
import com.dalvanix.tower.adapter.TwoCommentAdapter;

import java.util.ArrayList;

/**
 * One comment with its replies, paged inside the comment dialog, and the adapter that shows the replies.
 */
public class CommentBean {
    private String id;
    private String content;
    private UserBean user;
    /**
     * like and likeNum are independent; setLike leaves likeNum alone, so a caller toggling a like
     * has to update both.
     */
    private boolean like;
    private int likeNum;
    private List<RemindUsersBean> remindUsers;
    /**
     * The getter hands out the stored list itself, so a caller that adds to it changes this
     * comment's replies.
     */
    private ArrayList<CommentBean> twoCommentBeans;
    /**
     * A count kept as a string, separate from twoCommentBeans; nothing here keeps it equal to the
     * list's size.
     */
    private String commentTwoNum;
    private String createTime;
    /**
     * Starts at 0 until setPage changes it.
     */
    private int page;
    /**
     * setAdapter replaces the adapter without touching twoCommentBeans.
     */
    private TwoCommentAdapter adapter;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public List<RemindUsersBean> getRemindUsers() {
        return remindUsers;
    }

    public void setRemindUsers(List<RemindUsersBean> remindUsers) {
        this.remindUsers = remindUsers;
    }

    public ArrayList<CommentBean> getTwoCommentBeans() {
        return twoCommentBeans;
    }

    public void setTwoCommentBeans(ArrayList<CommentBean> twoCommentBeans) {
        this.twoCommentBeans = twoCommentBeans;
    }

    public String getCommentTwoNum() {
        return commentTwoNum;
    }

    public void setCommentTwoNum(String commentTwoNum) {
        this.commentTwoNum = commentTwoNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public TwoCommentAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(TwoCommentAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The commenter.
     */
    public static class UserBean {
        /**
         * The commenter's id, distinct from the comment's own id.
         */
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

    /**
     * A user mentioned in the comment.
     */
    public static class RemindUsersBean {
        private String id;
        private String nickname;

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
    }
}
