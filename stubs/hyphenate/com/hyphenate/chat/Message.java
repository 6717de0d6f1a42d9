package com.hyphenate.chat;

import com.hyphenate.helpdesk.model.Content;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Easemob helpdesk SDK's Message: a message of the customer-service chat. It is
 * an {@link EMMessage} with the helpdesk's names, so both families share one store (every received
 * message is one, whichever family shows it); it sorts by time, oldest first, and carries the
 * helpdesk's attached contents (visitor track, order, the agent of a received one).
 */
public class Message extends EMMessage implements Comparable<Message> {
    private final List<Content> contents = new ArrayList<>();

    Message(Direct direct, EMMessageBody body) {
        super(direct, body);
    }

    Message(Direct direct, EMMessageBody body, String msgId, long msgTime) {
        super(direct, body, msgId, msgTime);
    }

    public static Message createTxtSendMessage(String content, String toId) {
        return outgoing(new Message(Direct.SEND, new EMTextMessageBody(content)), toId);
    }

    /**
     * sendOriginal is ignored, as in EMMessage here, though the real SDK uses it to choose between
     * the full picture and a compressed one.
     */
    public static Message createImageSendMessage(String filePath, boolean sendOriginal, String toId) {
        return outgoing(new Message(Direct.SEND, new EMImageMessageBody(filePath)), toId);
    }

    public static Message createVoiceSendMessage(String filePath, int length, String toId) {
        return outgoing(new Message(Direct.SEND, new EMVoiceMessageBody(filePath, length)), toId);
    }

    public String messageId() {
        return getMsgId();
    }

    public long messageTime() {
        return getMsgTime();
    }

    public EMMessageBody body() {
        return getBody();
    }

    /** Attaches a content (visitor track, order, agent) that MessageHelper reads back. */
    public void addContent(Content content) {
        synchronized (contents) {
            contents.add(content);
        }
    }

    /** The last attached content of the given class, or null (read by MessageHelper). */
    public <T extends Content> T getContent(Class<T> type) {
        synchronized (contents) {
            for (int i = contents.size() - 1; i >= 0; i--) {
                if (type.isInstance(contents.get(i))) {
                    return type.cast(contents.get(i));
                }
            }
        }
        return null;
    }

    @Override
    public int compareTo(Message other) {
        return Long.compare(messageTime(), other.messageTime());
    }
}
