/*
 * Holds the image url, title and price of an ordered compilation as three strings, with a getter
 * and setter for each and no checks on any value.
 */
package com.dalvanix.tower.bean;

/**
 * An ordered compilation.
 */
public class MyOrderGoodsBean {
    private String headUrl;
    private String title;
    private String price;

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
}
