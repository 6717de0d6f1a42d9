package com.hyphenate.helpdesk.model;

import com.hyphenate.chat.Message;

/**
 * Stand-in for the Easemob helpdesk SDK's MessageHelper: reads back the contents attached to a
 * helpdesk message.
 */
public class MessageHelper {
    /** What extra content a message carries. */
    public enum ExtMsgType {
        GeneralMsg, TrackMsg, OrderMsg
    }

    private MessageHelper() {
    }

    public static ExtMsgType getMessageExtType(Message message) {
        if (getVisitorTrack(message) != null) {
            return ExtMsgType.TrackMsg;
        }
        if (getOrderInfo(message) != null) {
            return ExtMsgType.OrderMsg;
        }
        return ExtMsgType.GeneralMsg;
    }

    public static VisitorTrack getVisitorTrack(Message message) {
        return message.getContent(VisitorTrack.class);
    }

    public static OrderInfo getOrderInfo(Message message) {
        return message.getContent(OrderInfo.class);
    }

    public static AgentInfo getAgentInfo(Message message) {
        return message.getContent(AgentInfo.class);
    }
}
