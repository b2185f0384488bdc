/*
 * Plain holder for one store entry with six strings and a flag. The entry carries a content id, a
 * compilation id and a compilation title side by side. is_muster is a separate boolean, and
 * nothing here checks it against which ids are set.
 */
package com.dalvanix.tower.bean;

/**
 * One store entry.
 */
public class FuWuBean {
    private String contendid;
    private String musterId;
    private String muster_title;
    private String describe;
    private String cover_url;
    private String format;
    /**
     * Defaults to false, so an entry built without a call to setIs_muster reads as false.
     */
    private boolean is_muster;

    public String getContendid() {
        return contendid;
    }

    public void setContendid(String contendid) {
        this.contendid = contendid;
    }

    public String getMusterId() {
        return musterId;
    }

    public void setMusterId(String musterId) {
        this.musterId = musterId;
    }

    public String getMuster_title() {
        return muster_title;
    }

    public void setMuster_title(String muster_title) {
        this.muster_title = muster_title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public boolean isIs_muster() {
        return is_muster;
    }

    public void setIs_muster(boolean is_muster) {
        this.is_muster = is_muster;
    }
}
