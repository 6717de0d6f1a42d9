package com.hyphenate.chat;

/**
 * Stand-in for the Easemob helpdesk SDK's ChatClient: the helpdesk family's entry, over the one
 * {@link ChatStore} and session that {@link EMClient} shares (the app signs in through EMClient).
 */
public class ChatClient {
    private static final ChatClient INSTANCE = new ChatClient();

    private final ChatManager chatManager = new ChatManager(ChatStore.getInstance());

    private ChatClient() {
    }

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public ChatManager chatManager() {
        return chatManager;
    }
}
