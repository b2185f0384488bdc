/*
 * Holds one feed entry in two parts: an author of this class's UserBean type and a post of its
 * ContentBean type. The author carries a follow flag, an mv video and a list of LabelsBean. The
 * post reuses VideoInfoBean's VideoBean, ImagesBean and TopicsBean for its media and topics. Every
 * accessor only stores or returns a field, so either part is null until its setter runs, and
 * nothing links the author's id to the post.
 */
package com.dalvanix.tower.bean;

import java.util.List;

/**
 * One entry of the show feed: the author and the post.
 */
public class XCTuijianBean {
    /**
     * user and content are set separately; a reader must handle either being null, since no
     * constructor fills them.
     */
    private UserBean user;
    private ContentBean content;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * The author; mv is the profile video.
     */
    public static class UserBean {
        private String id;
        private String nickname;
        private String headUrl;
        private String sex;
        private VideoInfoBean.VideoBean mv;
        /**
         * Primitive, so false unless set; it is not tied to the follow flag in
         * VideoInfoBean.UserBean.
         */
        private boolean follow;
        /**
         * A list of LabelsBean, whereas VideoInfoBean.UserBean keeps labels as one String, so
         * moving an author between the two needs this field converted; the list reference is
         * stored and returned as given.
         */
        private List<LabelsBean> labels;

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

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public VideoInfoBean.VideoBean getMv() {
            return mv;
        }

        public void setMv(VideoInfoBean.VideoBean mv) {
            this.mv = mv;
        }

        public boolean isFollow() {
            return follow;
        }

        public void setFollow(boolean follow) {
            this.follow = follow;
        }

        public List<LabelsBean> getLabels() {
            return labels;
        }

        public void setLabels(List<LabelsBean> labels) {
            this.labels = labels;
        }

        /**
         * A label of the author.
         */
        public static class LabelsBean {
            /**
             * Each label has only an id and a name, both text and null until set.
             */
            private String id;
            private String name;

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
        }
    }

    /**
     * The post.
     */
    public static class ContentBean {
        private String id;
        /**
         * type and fileType are separate text fields, as in VideoInfoBean; nothing here picks
         * video or images from them.
         */
        private String type;
        private String fileType;
        private String details;
        private String createTime;
        private VideoInfoBean.VideoBean video;
        private List<VideoInfoBean.ImagesBean> images;
        /**
         * images and topics hold the list references the setters received, so a caller's edits
         * show through the getters; both are null until set.
         */
        private List<VideoInfoBean.TopicsBean> topics;
        private String musterId;
        /**
         * musterIsToll and like are primitives, false unless their setters run; unlike
         * VideoInfoBean, this post type has no like count, comment count or collect fields.
         */
        private boolean musterIsToll;
        private boolean like;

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

        public String getDetails() {
            return details;
        }

        public void setDetails(String details) {
            this.details = details;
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

        public List<VideoInfoBean.ImagesBean> getImages() {
            return images;
        }

        public void setImages(List<VideoInfoBean.ImagesBean> images) {
            this.images = images;
        }

        public List<VideoInfoBean.TopicsBean> getTopics() {
            return topics;
        }

        public void setTopics(List<VideoInfoBean.TopicsBean> topics) {
            this.topics = topics;
        }

        public String getMusterId() {
            return musterId;
        }

        public void setMusterId(String musterId) {
            this.musterId = musterId;
        }

        public boolean isMusterIsToll() {
            return musterIsToll;
        }

        public void setMusterIsToll(boolean musterIsToll) {
            this.musterIsToll = musterIsToll;
        }

        public boolean isLike() {
            return like;
        }

        public void setLike(boolean like) {
            this.like = like;
        }
    }
}
