package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.helpdesk.callback.Callback;

/**
 * Stand-in for the Easemob helpdesk SDK's ChatClient: the helpdesk family's entry, over the one
 * {@link ChatStore} and session that {@link EMClient} shares. Signing in is a plain stand-in:
 * any non-blank user name signs in.
 */
public class ChatClient {
    private static final ChatClient INSTANCE = new ChatClient();

    private final ChatManager chatManager = new ChatManager(ChatStore.getInstance());

    private ChatClient() {
    }

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    /** Keeps the app context, under whose files the attachments are kept. */
    public void init(Context context) {
        ChatStore.getInstance().init(context);
    }

    public ChatManager chatManager() {
        return chatManager;
    }

    /** Signs the user in; the callback is told on the main thread. */
    public void login(String userName, String password, Callback callback) {
        ChatStore.getInstance().login(userName, password, callback);
    }

    /** Signs out; the callback (may be null) is told on the main thread. */
    public void logout(Callback callback) {
        ChatStore.getInstance().logout(callback);
    }

    public boolean isLoggedInBefore() {
        return ChatStore.getInstance().isLoggedIn();
    }

    /** The signed-in user's name, or null. */
    public String currentUserName() {
        return ChatStore.getInstance().getCurrentUser();
    }
}
