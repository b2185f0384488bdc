/*
 * Plain holder of three strings for one liked compilation: an id, a link and a title. Each is
 * returned as last set and is null if never set.
 */
package com.dalvanix.tower.bean;

/**
 * A liked compilation.
 */
public class DianZanCpBean {
    private String id;
    private String url;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
