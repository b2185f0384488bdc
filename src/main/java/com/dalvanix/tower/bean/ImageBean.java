/*
 * Mutable holder for the data of one image item, stored as strings and booleans, with a getter and
 * setter per field and no other logic. Nothing is checked or converted, so the String fields start
 * out null and the boolean flags start out false.
 */
package com.dalvanix.tower.bean;

public class ImageBean {
    private String url;
    /**
     * Width and height are kept as strings and never parsed here, so callers must convert them and
     * handle null or non-numeric text.
     */
    private String w;
    private String h;
    private String type;
    private String content_id;
    /**
     * Spelt adress; getAdress and setAdress use the same spelling.
     */
    private String adress;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String topics;
    private String abouts;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getW() {
        return w;
    }

    public void setW(String w) {
        this.w = w;
    }

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    private String image_introduce;

    public String getImage_introduce() {
        return image_introduce;
    }

    public void setImage_introduce(String image_introduce) {
        this.image_introduce = image_introduce;
    }

    private String createTime;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    private String towerId;

    public String getTowerId() {
        return towerId;
    }

    public void setTowerId(String towerId) {
        this.towerId = towerId;
    }

    private String head_url;
    private String name;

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

    /**
     * zan_count, sc_count and comment_count are strings too, so changing a count means parsing and
     * re-formatting it outside this class.
     */
    private String zan_count;

    public String getZan_count() {
        return zan_count;
    }

    public void setZan_count(String zan_count) {
        this.zan_count = zan_count;
    }

    /**
     * The accessors keep the full field name, which gives isIs_zan and setIs_zan, and likewise
     * isIs_sc and setIs_sc.
     */
    private boolean is_zan;

    public boolean isIs_zan() {
        return is_zan;
    }

    public void setIs_zan(boolean is_zan) {
        this.is_zan = is_zan;
    }

    private String sc_count;

    public String getSc_count() {
        return sc_count;
    }

    public void setSc_count(String sc_count) {
        this.sc_count = sc_count;
    }

    private boolean is_sc;

    public boolean isIs_sc() {
        return is_sc;
    }

    public void setIs_sc(boolean is_sc) {
        this.is_sc = is_sc;
    }

    private String comment_count;

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    private String musterId;

    public String getMusterId() {
        return musterId;
    }

    public void setMusterId(String musterId) {
        this.musterId = musterId;
    }

    /**
     * The getter and setter drop the is prefix, so by JavaBeans naming the property is follow
     * while the field is isFollow.
     */
    private boolean isFollow;

    public boolean isFollow() {
        return isFollow;
    }

    /**
     * The parameter follow and the field isFollow have different names, so no this qualifier is
     * needed here.
     */
    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }
}
