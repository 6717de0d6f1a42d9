package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.helpdesk.callback.Callback;

/**
 * Stand-in for the Easemob IM SDK's EMClient: the IM family's entry, over the one
 * {@link ChatStore} and session that {@link ChatClient} shares. Signing in (connecting) is a
 * plain stand-in: any non-blank user name signs in.
 */
public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(ChatStore.getInstance());

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Keeps the app context, under whose files the attachments are kept. */
    public void init(Context context) {
        ChatStore.getInstance().init(context);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    /** Signs the user in; the callback is told on the main thread. */
    public void login(String userName, String password, Callback callback) {
        // The real EMClient.login takes an EMCallBack, not the helpdesk Callback used here.
        ChatStore.getInstance().login(userName, password, callback);
    }

    /** Signs out; the callback (may be null) is told on the main thread. */
    public void logout(Callback callback) {
        ChatStore.getInstance().logout(callback);
    }

    public boolean isLoggedInBefore() {
        return ChatStore.getInstance().isLoggedIn();
    }
}
