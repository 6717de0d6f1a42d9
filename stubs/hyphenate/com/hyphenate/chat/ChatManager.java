package com.hyphenate.chat;

import java.util.Hashtable;
import java.util.List;

/**
 * Stand-in for the Easemob helpdesk SDK's ChatManager: the helpdesk family's messages and
 * conversations, kept in the one {@link ChatStore} that the IM family shares.
 */
public class ChatManager {
    /** Told on the main thread, after the store has changed. */
    public interface MessageListener {
        /** Helpdesk messages received, already stored in their conversations. */
        void onMessage(List<Message> messages);

        /** Command (pass-through) messages. */
        void onCmdMessage(List<Message> messages);

        /** A helpdesk message was sent. */
        void onMessageSent();

        /** A helpdesk message's send status changed. */
        void onMessageStatusUpdate();
    }

    private final ChatStore store;

    ChatManager(ChatStore store) {
        this.store = store;
    }

    public void addMessageListener(MessageListener listener) {
        store.addListener(listener);
    }

    public void removeMessageListener(MessageListener listener) {
        store.removeListener(listener);
    }

    /** The conversation {@code id}, created when absent; never null. */
    public Conversation getConversation(String id) {
        return store.getConversation(id, true, true).helpdeskView();
    }

    /** The helpdesk conversations by id. */
    public Hashtable<String, Conversation> getAllConversations() {
        return store.getHelpdeskConversations();
    }

    /** Stores the message and sends it; see {@link ChatStore#send(EMMessage)}. */
    public void sendMessage(Message message) {
        store.send(message);
    }

    /** Sends a stored (failed) message again, without storing it twice. */
    public void resendMessage(Message message) {
        message.setStatus(EMMessage.Status.CREATE);
        store.send(message);
    }

    /** Fetches the message's attachment; see {@link ChatStore#downloadAttachment(EMMessage)}. */
    public void downloadAttachment(Message message) {
        store.downloadAttachment(message);
    }

    /** Marks a received voice message as played. */
    public void setMessageListened(Message message) {
        store.setMessageListened(message);
    }

    public boolean isSilentMessage(Message message) {
        return store.isSilentMessage(message);
    }
}
