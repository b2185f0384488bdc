/*
 * Holds one compilation's data as plain mutable fields: text and link strings, a price kept as a
 * String, counts as ints, the viewer's like, collect and buy flags, and a nested author record. No
 * method computes or checks anything. Each getter returns its field as last set, and unset fields
 * stay at the Java defaults of null, 0 or false.
 */
package com.dalvanix.tower.bean;

/**
 * A compilation (muster) with its counts and the viewer's flags.
 */
public class CpInfoBean {
    private String id;
    private String title;
    private String details;
    private String url;
    /**
     * The price is a String, so no arithmetic or formatting happens here. Any numeric use must
     * parse it and handle null or non-numeric text itself.
     */
    private String price;
    private String type;
    /**
     * buyNum, num and freeNum are independent ints. Nothing here checks that any of them is
     * non-negative or that freeNum is at most num.
     */
    private int buyNum;
    private int num;
    private int freeNum;
    /**
     * Each flag sits beside its count (like with likeNum, collect with collectNum), but every
     * setter changes only its own field. Toggling a flag leaves the count unchanged until the
     * caller sets the count too.
     */
    private boolean like;
    private int likeNum;
    private boolean collect;
    private int collectNum;
    private int commentNum;
    private boolean buy;
    /**
     * Stays null when no author was set, so a chain such as getUser().getNickname() needs a null
     * check first.
     */
    private UserBean user;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getFreeNum() {
        return freeNum;
    }

    public void setFreeNum(int freeNum) {
        this.freeNum = freeNum;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public boolean isBuy() {
        return buy;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * The author.
     */
    public static class UserBean {
        /**
         * The class is static, so it can be built without a CpInfoBean. It holds only three
         * strings and no link back to the enclosing compilation.
         */
        private String id;
        private String nickname;
        private String headUrl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }
    }
}
