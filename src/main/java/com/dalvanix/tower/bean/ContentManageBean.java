/*
 * Holds a post's id, image_url and format as strings, with plain getters and setters.
 */
package com.dalvanix.tower.bean;

/**
 * A post inside a compilation being edited.
 */
public class ContentManageBean {
    private String id;
    private String image_url;
    /**
     * Kept exactly as set; nothing here checks its value.
     */
    private String format;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
