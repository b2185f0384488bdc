/*
 * Holds another user's profile as flat fields with plain accessors: two ids, a nickname, a head
 * url, autograph, an mv video, an address, two number fields and a follow flag. Nothing is derived
 * or checked, and each String field stays null until set.
 */
package com.dalvanix.tower.bean;

/**
 * Another user's profile.
 */
public class UserinfoQBean {
    private String id;
    /**
     * A second id kept apart from id; this class never relates the two.
     */
    private String txId;
    private String nickname;
    private String headUrl;
    private String autograph;
    private VideoInfoBean.VideoBean mv;
    private String address;
    /**
     * followNum and fansNum are text, so changing them after a follow change needs a parse and a
     * format by the caller; the bean does not keep them in step with follow.
     */
    private String followNum;
    private String fansNum;
    private boolean follow;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTxId() {
        return txId;
    }

    public void setTxId(String txId) {
        this.txId = txId;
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

    public String getAutograph() {
        return autograph;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public VideoInfoBean.VideoBean getMv() {
        return mv;
    }

    public void setMv(VideoInfoBean.VideoBean mv) {
        this.mv = mv;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFollowNum() {
        return followNum;
    }

    public void setFollowNum(String followNum) {
        this.followNum = followNum;
    }

    public String getFansNum() {
        return fansNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
