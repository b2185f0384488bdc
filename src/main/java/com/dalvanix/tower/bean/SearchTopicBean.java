/*
 * Holds a topic's id, name and join count as strings with plain accessors.
 */
package com.dalvanix.tower.bean;

/**
 * A topic found by search.
 */
public class SearchTopicBean {
    private String id;
    private String name;
    /**
     * The join count is text and needs parsing before any arithmetic.
     */
    private String joinNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJoinNum() {
        return joinNum;
    }

    public void setJoinNum(String joinNum) {
        this.joinNum = joinNum;
    }
}
