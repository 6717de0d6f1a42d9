package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Map;

/**
 * Stand-in for the Easemob IM SDK's EMChatManager: the IM family's messages and conversations,
 * kept in the one {@link ChatStore} that the helpdesk family shares.
 */
public class EMChatManager {
    private final ChatStore store;

    EMChatManager(ChatStore store) {
        this.store = store;
    }

    public void addMessageListener(EMMessageListener listener) {
        store.addListener(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        store.removeListener(listener);
    }

    /**
     * Stores the message and sends it; see {@link ChatStore#send(EMMessage)}. A stored message
     * (set back to CREATE by the caller) is sent again without being stored twice.
     */
    public void sendMessage(EMMessage message) {
        store.send(message);
    }

    /** The conversation {@code id}; when absent, created if {@code createIfNeeded}, else null. */
    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNeeded) {
        // The type is ignored here, unlike the real EMChatManager, which uses it to tell chat,
        // group and chat-room conversations apart.
        return store.getConversation(id, false, createIfNeeded);
    }

    /** Every conversation by id, the helpdesk ones included. */
    public Map<String, EMConversation> getAllConversations() {
        return store.getAllConversations();
    }

    /** Fetches the message's attachment; see {@link ChatStore#downloadAttachment(EMMessage)}. */
    public void downloadAttachment(EMMessage message) {
        store.downloadAttachment(message);
    }

    /** Marks a received voice message as played. */
    public void setVoiceMessageListened(EMMessage message) {
        store.setMessageListened(message);
    }
}
