/*
 * Pairs a search word's text with its rank. Rank is a string, so sorting by it as text would put
 * "10" before "9".
 */
package com.dalvanix.tower.bean;

/**
 * A ranked search word.
 */
public class MoreSearchBean {
    private String content;
    private String rank;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }
}
