/*
 * Carries six strings for one compilation: id, title, details, url, price and a free count, each
 * with a plain getter and setter.
 */
package com.dalvanix.tower.bean;

/**
 * A compilation of mine.
 */
public class ManageCptBean {
    private String id;
    private String title;
    private String details;
    private String url;
    /**
     * Price and free count are kept as text, so any sum or comparison needs the caller to parse
     * them first and to handle null or non-numeric values.
     */
    private String price;
    private String freeNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFreeNum() {
        return freeNum;
    }

    public void setFreeNum(String freeNum) {
        this.freeNum = freeNum;
    }
}
