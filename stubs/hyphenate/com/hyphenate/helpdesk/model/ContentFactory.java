package com.hyphenate.helpdesk.model;

/**
 * Stand-in for the Easemob helpdesk SDK's ContentFactory: makes the empty contents that a
 * helpdesk message can carry. The argument (always null in the callers) is not used.
 */
public class ContentFactory {
    private ContentFactory() {
    }

    public static VisitorTrack createVisitorTrack(String json) {
        return new VisitorTrack();
    }

    public static OrderInfo createOrderInfo(String json) {
        return new OrderInfo();
    }
}
