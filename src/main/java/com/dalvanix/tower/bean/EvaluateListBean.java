/*
 * Holds one evaluation as plain fields: an author, a list of image holders, the text and a time
 * string. Both nested types are static and declared here rather than shared. This UserBean is
 * therefore a separate type from CpInfoBean.UserBean even though their fields match, and one
 * cannot be assigned to the other.
 */
package com.dalvanix.tower.bean;

import java.util.List;

/**
 * One evaluation of a compilation.
 */
public class EvaluateListBean {
    private UserBean user;
    /**
     * Each image is an object holding only a url. The list is kept as set and may be null.
     */
    private List<ImagesBean> images;
    private String content;
    private String createTime;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public List<ImagesBean> getImages() {
        return images;
    }

    public void setImages(List<ImagesBean> images) {
        this.images = images;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * One image of the evaluation.
     */
    public static class ImagesBean {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * The author.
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
