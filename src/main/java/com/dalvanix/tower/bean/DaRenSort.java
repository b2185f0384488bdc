/*
 * Plain holder for one cached tab: a nullable Long id used as the store key, plus two strings. The
 * id stays null until DaRenSortCursor.put assigns one and writes it back through setId.
 */
package com.dalvanix.tower.bean;

/**
 * A cached tab of the talent page (XJExperFragment). Stored in ObjectBox.
 */
public class DaRenSort {
    private Long id;
    private String laten_id;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLaten_id() {
        return laten_id;
    }

    public void setLaten_id(String laten_id) {
        this.laten_id = laten_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
