package com.dalvanix.tower.bean;

/**
 * One search history entry with the time it was last searched. Stored in ObjectBox.
 */
public class HistorySearchBean {
    private Long id;
    private String historyLabel;
    private long time;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHistoryLabel() {
        return historyLabel;
    }

    public void setHistoryLabel(String historyLabel) {
        this.historyLabel = historyLabel;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
