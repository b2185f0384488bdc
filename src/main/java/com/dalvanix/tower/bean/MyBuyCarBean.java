/*
 * Models one cart entry: its own id, a nested seller, a nested compilation and a selection flag.
 * The seller and compilation are separate nested types holding only strings, and the entry keeps a
 * reference to each rather than copies of their fields. The flag starts false and changes only
 * through its setter.
 */
package com.dalvanix.tower.bean;

/**
 * A cart entry.
 */
public class MyBuyCarBean {
    private String id;
    private UserBean user;
    private MusterBean muster;
    /**
     * Selection state lives on the entry itself, so a list of entries can be filtered by it; a new
     * entry starts unselected because a primitive boolean defaults to false.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public MusterBean getMuster() {
        return muster;
    }

    public void setMuster(MusterBean muster) {
        this.muster = muster;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * The seller.
     */
    public static class UserBean {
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

    /**
     * The compilation.
     */
    public static class MusterBean {
        private String id;
        private String title;
        private String url;
        /**
         * Price is a string, so a total over several entries needs each one parsed first, and a
         * null or non-numeric price must be handled by the caller.
         */
        private String price;
        /**
         * Type is free text here; this class checks no set of allowed values.
         */
        private String type;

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
    }
}
