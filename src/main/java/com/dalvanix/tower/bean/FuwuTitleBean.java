package com.dalvanix.tower.bean;

/**
 * A tab title of the store page. Stored in ObjectBox with its own id.
 */
public class FuwuTitleBean {
    private Long id;
    private String fuwu_title_id;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFuwu_title_id() {
        return fuwu_title_id;
    }

    public void setFuwu_title_id(String fuwu_title_id) {
        this.fuwu_title_id = fuwu_title_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
