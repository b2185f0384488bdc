/*
 * Wraps one search word's name string with a getter and setter.
 */
package com.dalvanix.tower.bean;

/**
 * A hot search word.
 */
public class SearchHotBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
