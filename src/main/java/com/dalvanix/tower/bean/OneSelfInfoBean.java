/*
 * Keeps a user profile as strings with plain accessors, plus one video field typed by a nested
 * class of another bean. Nothing is validated or derived, so every field is exactly what was last
 * set.
 */
package com.dalvanix.tower.bean;

/**
 * The signed-in user's own profile.
 */
public class OneSelfInfoBean {
    private String id;
    private String txId;
    private String nickname;
    private String headUrl;
    /**
     * Sex is a string, and no set of allowed values is checked here.
     */
    private String sex;
    private String autograph;
    /**
     * The video is held by reference to a VideoInfoBean.VideoBean, so changes made through that
     * object show here too, and it stays null until set.
     */
    private VideoInfoBean.VideoBean mv;
    private String phone;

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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
