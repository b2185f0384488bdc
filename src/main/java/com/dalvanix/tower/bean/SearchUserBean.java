/*
 * Holds only an avatar url and a name for one search hit, with no id, so two hits with the same
 * name cannot be told apart here.
 */
package com.dalvanix.tower.bean;

/**
 * A user found by search.
 */
public class SearchUserBean {
    private String headUrl;
    private String name;

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
