/*
 * Holds a user's id, name and head image as three string fields with plain getters and setters and
 * no checks.
 */
package com.dalvanix.tower.bean;

/**
 * A user offered in the @-mention list.
 */
public class AboutPopBean {
    private String user_id;
    private String user_name;
    /**
     * Each field stays null until its setter is called.
     */
    private String user_head;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_head() {
        return user_head;
    }

    public void setUser_head(String user_head) {
        this.user_head = user_head;
    }
}
