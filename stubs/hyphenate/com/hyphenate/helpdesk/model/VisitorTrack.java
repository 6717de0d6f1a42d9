package com.hyphenate.helpdesk.model;

/**
 * Stand-in for the Easemob helpdesk SDK's VisitorTrack: the goods a visitor was looking at, sent
 * as a card in a text message.
 */
public class VisitorTrack implements Content {
    private String imageUrl;
    private String title;
    private String price;
    private String itemUrl;

    VisitorTrack() {
    }

    public VisitorTrack imageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public VisitorTrack title(String title) {
        this.title = title;
        return this;
    }

    public VisitorTrack price(String price) {
        this.price = price;
        return this;
    }

    public VisitorTrack itemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
