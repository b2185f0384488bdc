/*
 * Carries everything shown for one post: a nullable numeric id, an int tag, media urls and size,
 * text, author, counts, flags and linked ids. Every member is a plain field with a getter and
 * setter; nothing is computed or checked, so callers decide which fields matter for a given post.
 * Counts and sizes are strings and need parsing before arithmetic.
 */
package com.dalvanix.tower.bean;

/**
 * One post as the players show it (video or images with author, counts and flags). Stored in ObjectBox with the id it is given.
 */
public class PlayerBean {
    /**
     * The id is a boxed Long, so it can be null, and unboxing it to a long while null throws a
     * NullPointerException.
     */
    private Long id;
    /**
     * The tag is a primitive int and reads 0 until set.
     */
    private int tag;
    private String content_id;
    private String url;
    private String coverUrl;
    /**
     * Width and height are strings; a caller computing an aspect ratio, say 720 by 1280 giving
     * 0.5625, must parse both and guard against a zero or missing height before dividing.
     */
    private String video_w;
    /**
     * This field's name starts with a capital V while its accessors are getVideo_h and setVideo_h,
     * so code that reads fields by name and code that reads through accessors see two different
     * names.
     */
    private String Video_h;
    private String vidoe_introduce;
    private String createTime;
    private String type;
    private String price;
    private String towerId;
    private String head_url;
    private String name;
    private boolean isfollow;
    /**
     * Each count is a separate string from its flag, so toggling a flag does not change the count;
     * both must be set together to stay in step.
     */
    private String zan_count;
    private boolean is_zan;
    private String sc_count;
    private boolean is_sc;
    private String comment_count;
    private String topics;
    private String abouts;
    private String address;
    private String musterId;
    /**
     * The linked ids are strings and stay null unless set.
     */
    private String templateId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getVideo_w() {
        return video_w;
    }

    public void setVideo_w(String video_w) {
        this.video_w = video_w;
    }

    public String getVideo_h() {
        return Video_h;
    }

    public void setVideo_h(String Video_h) {
        this.Video_h = Video_h;
    }

    public String getVidoe_introduce() {
        return vidoe_introduce;
    }

    public void setVidoe_introduce(String vidoe_introduce) {
        this.vidoe_introduce = vidoe_introduce;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTowerId() {
        return towerId;
    }

    public void setTowerId(String towerId) {
        this.towerId = towerId;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isIsfollow() {
        return isfollow;
    }

    public void setIsfollow(boolean isfollow) {
        this.isfollow = isfollow;
    }

    public String getZan_count() {
        return zan_count;
    }

    public void setZan_count(String zan_count) {
        this.zan_count = zan_count;
    }

    public boolean isIs_zan() {
        return is_zan;
    }

    public void setIs_zan(boolean is_zan) {
        this.is_zan = is_zan;
    }

    public String getSc_count() {
        return sc_count;
    }

    public void setSc_count(String sc_count) {
        this.sc_count = sc_count;
    }

    public boolean isIs_sc() {
        return is_sc;
    }

    public void setIs_sc(boolean is_sc) {
        this.is_sc = is_sc;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getTopics() {
        return topics;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    public String getAbouts() {
        return abouts;
    }

    public void setAbouts(String abouts) {
        this.abouts = abouts;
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

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
