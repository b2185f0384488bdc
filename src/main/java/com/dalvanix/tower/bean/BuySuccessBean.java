/*
 * Holds a bought compilation's headUrl, title, price and count as strings, with plain getters and
 * setters.
 */
package com.dalvanix.tower.bean;

/**
 * A bought compilation.
 */
public class BuySuccessBean {
    private String headUrl;
    private String title;
    /**
     * price and count are strings, so a caller must parse them before doing arithmetic.
     */
    private String price;
    private String count;

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
