/*
 * Holds a collected compilation's id, title, cover url and an integer type, with plain getters and
 * setters.
 */
package com.dalvanix.tower.bean;

/**
 * A collected compilation.
 */
public class MyCollectBean {
    private String musterId;
    private String title;
    private String cover_url;
    /**
     * Unlike the string type fields in the cart and order beans, this type is an int and reads 0
     * until set.
     */
    private int type;

    public String getMusterId() {
        return musterId;
    }

    public void setMusterId(String musterId) {
        this.musterId = musterId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
