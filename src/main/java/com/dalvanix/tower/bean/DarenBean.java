/*
 * Plain holder for one cached ranking entry: a nullable Long key assigned by the store and four
 * strings tying the entry to a classification and a user. The key stays null until
 * DarenBeanCursor.put writes the assigned id back through setId. Any string left null is not
 * written by that put.
 */
package com.dalvanix.tower.bean;

/**
 * A cached entry of the talent ranking (DarenFragment) for one classification. Stored in ObjectBox.
 */
public class DarenBean {
    private Long id;
    private String classify_id;
    private String user_id;
    private String headUrl;
    private String nickname;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getClassify_id() {
        return classify_id;
    }

    public void setClassify_id(String classify_id) {
        this.classify_id = classify_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
