/*
 * Holds one scene's id, display name and icon url as plain strings with getters and setters; each
 * stays null until its setter is called.
 */
package com.dalvanix.tower.bean;

/**
 * A recording scene.
 */
public class VideoScenesBean {
    private String scenes_id;
    private String name;
    private String icon_url;

    public String getScenes_id() {
        return scenes_id;
    }

    public void setScenes_id(String scenes_id) {
        this.scenes_id = scenes_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }
}
