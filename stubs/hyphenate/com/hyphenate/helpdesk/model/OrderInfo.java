package com.hyphenate.helpdesk.model;

/**
 * Stand-in for the Easemob helpdesk SDK's OrderInfo: an order, sent as a card in a text message.
 */
public class OrderInfo implements Content {
    private String imageUrl;
    private String orderTitle;
    private String price;

    OrderInfo() {
    }

    public OrderInfo imageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public OrderInfo orderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
        return this;
    }

    public OrderInfo price(String price) {
        this.price = price;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public String getPrice() {
        return price;
    }
}
