/*
 * Holds one topic post: an id, a file type, an author, the media and the text. The media reuse
 * VideoInfoBean's VideoBean and ImagesBean, so a change to those nested types changes this bean
 * too. The author is this class's own UserBean, a separate type from the UserBean classes of the
 * other beans. Accessors only store and return fields.
 */
package com.dalvanix.tower.bean;

import java.util.List;

/**
 * A post of a topic.
 */
public class TopicVideoBean {
    private String id;
    private String fileType;
    private UserBean user;
    private VideoInfoBean.VideoBean video;
    /**
     * The setter keeps the caller's list reference and the getter hands the same list back, so
     * changes to it show in both places; it is null until set.
     */
    private List<VideoInfoBean.ImagesBean> images;
    private String details;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public VideoInfoBean.VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoInfoBean.VideoBean video) {
        this.video = video;
    }

    public List<VideoInfoBean.ImagesBean> getImages() {
        return images;
    }

    public void setImages(List<VideoInfoBean.ImagesBean> images) {
        this.images = images;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    /**
     * The author.
     */
    public static class UserBean {
        /**
         * Only id, nickname and headUrl; copying from VideoInfoBean.UserBean, which has more
         * fields, must pick these one by one.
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
}
