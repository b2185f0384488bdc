package com.dalvanix.tower.bean;

/**
 * A cached first page of a list (XJRecFragment): the raw JSON data under its cache_tag. Stored in ObjectBox.
 */
public class CacheBean {
    private Long id;
    private String cache_tag;
    private String data;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCache_tag() {
        return cache_tag;
    }

    public void setCache_tag(String cache_tag) {
        this.cache_tag = cache_tag;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
