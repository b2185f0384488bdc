/*
 * Holds one post: ids, a file type and a type, the author, a video or images, topics, mentioned
 * users, text, a time, an address, a muster id, a price, a template id, and like, collect and
 * comment counters. Its nested VideoBean, ImagesBean and TopicsBean are also used by the other
 * beans in this package, so changing them reaches those beans as well. All accessors only store
 * and return fields. Nothing is derived, so the flags and counters change only through their
 * setters.
 */
package com.dalvanix.tower.bean;

import java.util.List;

/**
 * One post (video or images) as the list and pager screens receive it.
 */
public class VideoInfoBean {
    private String id;
    /**
     * fileType and type are separate text fields; nothing here decides from them whether video or
     * images is filled, and both may be set, or both null, at once.
     */
    private String fileType;
    private String type;
    private UserBean user;
    private VideoBean video;
    /**
     * images, topics and remindUsers keep the list reference the setter was given and return it
     * unchanged; each is null until set.
     */
    private List<ImagesBean> images;
    private List<TopicsBean> topics;
    private List<RemindUsersBean> remindUsers;
    private String details;
    private String createTime;
    private String address;
    private String musterId;
    /**
     * price is text, so any arithmetic on it needs a parse by the caller.
     */
    private String price;
    private String templateId;
    /**
     * like and likeNum are independent: toggling like does not change likeNum, so a caller that
     * flips the flag must adjust the count too, e.g. like false with likeNum 4 becomes like true
     * with likeNum 5 only after both setters run.
     */
    private boolean like;
    private int likeNum;
    /**
     * collect and collectNum behave the same way as like and likeNum; as primitives they default
     * to false and 0.
     */
    private boolean collect;
    private int collectNum;
    private int commentNum;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    public List<ImagesBean> getImages() {
        return images;
    }

    public void setImages(List<ImagesBean> images) {
        this.images = images;
    }

    public List<TopicsBean> getTopics() {
        return topics;
    }

    public void setTopics(List<TopicsBean> topics) {
        this.topics = topics;
    }

    public List<RemindUsersBean> getRemindUsers() {
        return remindUsers;
    }

    public void setRemindUsers(List<RemindUsersBean> remindUsers) {
        this.remindUsers = remindUsers;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMusterId() {
        return musterId;
    }

    public void setMusterId(String musterId) {
        this.musterId = musterId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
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

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    /**
     * The author; mv is the profile video.
     */
    public static class UserBean {
        private String id;
        private String nickname;
        private String headUrl;
        /**
         * A primitive flag, false until set; it is separate from any follow state held in other
         * beans.
         */
        private boolean follow;
        private VideoInfoBean.VideoBean mv;
        private String sex;
        /**
         * Unlike XCTuijianBean.UserBean, labels here is a single String, not a list, so the two
         * author types cannot be copied into each other field by field without converting it.
         */
        private String labels;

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

        public boolean isFollow() {
            return follow;
        }

        public void setFollow(boolean follow) {
            this.follow = follow;
        }

        public VideoInfoBean.VideoBean getMv() {
            return mv;
        }

        public void setMv(VideoInfoBean.VideoBean mv) {
            this.mv = mv;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getLabels() {
            return labels;
        }

        public void setLabels(String labels) {
            this.labels = labels;
        }
    }

    /**
     * The video file: url, first frame (furl), preview (purl) and size.
     */
    public static class VideoBean {
        /**
         * url, furl and purl are stored independently; a getter returns null for any value whose
         * setter never ran.
         */
        private String url;
        private String furl;
        private String purl;
        /**
         * Width and height are text like the other fields; a caller computing an aspect ratio must
         * parse them, e.g. "720" and "1280" give 720/1280 = 0.5625.
         */
        private String width;
        private String height;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getFurl() {
            return furl;
        }

        public void setFurl(String furl) {
            this.furl = furl;
        }

        public String getPurl() {
            return purl;
        }

        public void setPurl(String purl) {
            this.purl = purl;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }
    }

    /**
     * One image of an image post.
     */
    public static class ImagesBean {
        /**
         * Holds the same width and height text as VideoBean, kept per image, so each image of a
         * post can have its own size.
         */
        private String url;
        private String width;
        private String height;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }
    }

    /**
     * A topic named in the post.
     */
    public static class TopicsBean {
        /**
         * Only id and name; XCTuijianBean's ContentBean reuses this type for its topics list.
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

    /**
     * A user mentioned in the post.
     */
    public static class RemindUsersBean {
        /**
         * Carries only id and nickname, with no head url, unlike the UserBean types.
         */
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
