/*
 * Holds a user's towerId, name, headUrl and a selected flag, with plain getters and setters.
 */
package com.dalvanix.tower.bean;

/**
 * A user that can be mentioned, with its selection.
 */
public class AboutUserBean {
    private String towerId;
    private String name;
    private String headUrl;
    /**
     * Starts false; only setSelect changes it, so each new object is unselected until marked.
     */
    private boolean select;

    public String getTowerId() {
        return towerId;
    }

    public void setTowerId(String towerId) {
        this.towerId = towerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
