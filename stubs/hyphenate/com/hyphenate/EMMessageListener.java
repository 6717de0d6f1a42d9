package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * Stand-in for the Easemob IM SDK's message listener: the IM family's callbacks, called by the
 * stand-in's {@link com.hyphenate.chat.ChatStore} on the main thread after the messages are stored.
 */
public interface EMMessageListener {
    /** Messages received and already stored in their conversations. */
    void onMessageReceived(List<EMMessage> messages);

    /** Command (pass-through) messages. */
    void onCmdMessageReceived(List<EMMessage> messages);

    /** Read receipts. */
    void onMessageRead(List<EMMessage> messages);

    /** Delivery receipts. */
    void onMessageDelivered(List<EMMessage> messages);

    /** Messages recalled by their sender. */
    void onMessageRecalled(List<EMMessage> messages);

    /** A stored message changed. */
    void onMessageChanged(EMMessage message, Object change);
}
