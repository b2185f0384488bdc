/*
 * Describes one order: id, status and amount paid as strings, plus a list of items. Each item
 * pairs a nested compilation with a nested seller, so reading a title goes from order to item to
 * compilation. These nested types are separate from the same-named ones in the cart bean even
 * where their fields match, so values cannot be passed between them without copying. Any level may
 * be null until set.
 */
package com.dalvanix.tower.bean;

import java.util.List;

/**
 * An order with its items.
 */
public class MyOrderBean {
    private String id;
    private String orderStatus;
    /**
     * The amount is stored as text and is not derived from the item prices here, so nothing in
     * this class keeps it equal to their sum.
     */
    private String payAmount;
    /**
     * The list may be null as well as empty, so callers walking the items should check for both.
     */
    private List<OrderItemsBean> orderItems;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public List<OrderItemsBean> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderItemsBean> orderItems) {
        this.orderItems = orderItems;
    }

    /**
     * One ordered compilation and its seller.
     */
    public static class OrderItemsBean {
        /**
         * Either part of an item may be null, so fetch and check the compilation before reading
         * its title or price.
         */
        private MusterBean muster;
        private SellerBean seller;

        public MusterBean getMuster() {
            return muster;
        }

        public void setMuster(MusterBean muster) {
            this.muster = muster;
        }

        public SellerBean getSeller() {
            return seller;
        }

        public void setSeller(SellerBean seller) {
            this.seller = seller;
        }

        /**
         * The seller.
         */
        public static class SellerBean {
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
         * The compilation bought.
         */
        public static class MusterBean {
            private String id;
            private String title;
            private String url;
            private String price;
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
}
