/*
 * Holds one topic as three text fields with plain accessors; nothing is validated or derived, so
 * each value stays null until its setter runs.
 */
package com.dalvanix.tower.bean;

/**
 * A topic with its post count.
 */
public class TopicBean {
    private String topic_id;
    private String content;
    /**
     * Kept as text, not a number, so a caller that counts or sorts by it must parse it first.
     */
    private String topic_number;

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTopic_number() {
        return topic_number;
    }

    public void setTopic_number(String topic_number) {
        this.topic_number = topic_number;
    }
}
