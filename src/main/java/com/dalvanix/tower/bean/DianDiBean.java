/*
 * Holds one post of the user's page as plain fields: a type, a link, a time string and two
 * ContentBean values named note and content that share one shape. ContentBean carries the post
 * text, a location, an optional video and three lists for images, topics and mentioned users. The
 * three list element types are empty subclasses of the matching VideoInfoBean nested types, so
 * they inherit every field from there and add none.
 */
package com.dalvanix.tower.bean;

import java.util.List;

/**
 * One post of the user's own page.
 */
public class DianDiBean {
    private String type;
    private String url;
    /**
     * note and content are both ContentBean. Nothing here says which one a given post fills, so
     * readers must check each for null.
     */
    private ContentBean note;
    /**
     * createTime is a String, not a number. No parsing or time zone handling happens in this
     * class.
     */
    private String createTime;
    private ContentBean content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ContentBean getNote() {
        return note;
    }

    public void setNote(ContentBean note) {
        this.note = note;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * The post.
     */
    public static class ContentBean {
        /**
         * ContentBean is static, so it exists without an outer DianDiBean. type and fileType are
         * separate free strings with no check between them.
         */
        private String id;
        private String type;
        private String fileType;
        private String url;
        /**
         * These inner note and content strings are separate from the outer note and content
         * objects that share their names.
         */
        private String note;
        private String content;
        private String details;
        private String address;
        private String createTime;
        /**
         * The video type comes from VideoInfoBean, so any change to VideoInfoBean.VideoBean
         * changes what this post carries.
         */
        private VideoInfoBean.VideoBean video;
        /**
         * The setters store the list reference as given, not a copy, and each list stays null when
         * unset. Callers should treat null like an empty list before iterating.
         */
        private List<ImagesBean> images;
        private List<TopicBean> topics;
        private List<RemindUsersBean> remindUsers;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getFileType() {
            return fileType;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getDetails() {
            return details;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public VideoInfoBean.VideoBean getVideo() {
            return video;
        }

        public void setVideo(VideoInfoBean.VideoBean video) {
            this.video = video;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public void setImages(List<ImagesBean> images) {
            this.images = images;
        }

        public List<TopicBean> getTopics() {
            return topics;
        }

        public void setTopics(List<TopicBean> topics) {
            this.topics = topics;
        }

        public List<RemindUsersBean> getRemindUsers() {
            return remindUsers;
        }

        public void setRemindUsers(List<RemindUsersBean> remindUsers) {
            this.remindUsers = remindUsers;
        }

        /**
         * One image.
         */
        public static class ImagesBean extends VideoInfoBean.ImagesBean {
        }

        /**
         * A topic.
         */
        public static class TopicBean extends VideoInfoBean.TopicsBean {
        }

        /**
         * A mentioned user.
         */
        public static class RemindUsersBean extends VideoInfoBean.RemindUsersBean {
        }
    }
}
