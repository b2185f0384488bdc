/*
 * Plain holder for one earnings record. coin is kept as a String and credate as a long. type is an
 * int whose values are neither checked nor named here, so any meaning of a type code lives with
 * the caller.
 */
package com.dalvanix.tower.bean;

/**
 * One earnings record.
 */
public class EarningsDetailBean {
    private String coin;
    private long credate;
    private String title;
    private int type;

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public long getCredate() {
        return credate;
    }

    public void setCredate(long credate) {
        this.credate = credate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
