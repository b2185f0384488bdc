/*
 * Plain holder for a topic label: an ID, a background URL, label text, a show flag and a topic ID.
 */
package com.dalvanix.tower.bean;

public class ToPicLabelBean {
    private Long id;
    private String backgroundUrl;
    private String label;
    private boolean isShow;
    private String topicId;//话题的id

    /**
     * Leaves topicId null; set it afterwards through setTopicId.
     */
    public ToPicLabelBean(Long id, String backgroundUrl, String label, boolean isShow) {
        this.id = id;
        this.backgroundUrl =backgroundUrl;
        this.label = label;
        this.isShow = isShow;
    }

    /**
     * Leaves every field at its default: null references and false for isShow.
     */
    public ToPicLabelBean() {

    }

    /**
     * isShow/setShow and getIsShow/setIsShow are two accessor pairs over the same isShow field, so
     * each pair sees changes made through the other.
     */
    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean getIsShow() {
        return this.isShow;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
