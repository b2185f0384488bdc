/*
 * Holds the data for a share pop-up. The constructor is the only way to create one and sets url,
 * title, message, image and type together; image_url is left null and is filled only through its
 * setter.
 */
package com.dalvanix.tower.bean;

/**
 * A share pop-up: link, title, message, image and type.
 */
public class PopBean {
    private String url;
    private String title;
    private String msg;
    /**
     * img and image_url are two separate fields, so setting one leaves the other unchanged.
     */
    private String img;
    private int type;
    private String image_url;

    public PopBean(String url, String title, String msg, String img, int type) {
        this.url = url;
        this.title = title;
        this.msg = msg;
        this.img = img;
        this.type = type;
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

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
