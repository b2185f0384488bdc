/*
 * Wraps one recommended search string, which stays null until its setter is called.
 */
package com.dalvanix.tower.bean;

/**
 * A recommended search word.
 */
public class SearchRecommendBean {
    private String recommend;

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }
}
