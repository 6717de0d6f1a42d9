package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMMessageListener;
import com.hyphenate.helpdesk.callback.Callback;

import java.io.File;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the Easemob SDK's client core, shared by the helpdesk family ({@link ChatClient},
 * {@link ChatManager}) and the IM family ({@link EMClient}, {@link EMChatManager}): one local
 * store of conversations (created on demand, see {@link EMConversation}), the session of the
 * signed-in user (a sign-in service: any non-blank user name signs in), every send through
 * {@link #send(EMMessage)} and every incoming message through {@link #receive(EMMessage)}.
 * Listeners and callbacks are told on the main thread, after the store has changed.
 */
public final class ChatStore {
    public static final int ERROR_INVALID_USER_NAME = 101;
    public static final int ERROR_NOT_LOGGED_IN = 201;
    public static final int ERROR_FILE_NOT_FOUND = 401;

    private static final ChatStore INSTANCE = new ChatStore();

    private final Hashtable<String, EMConversation> conversations = new Hashtable<>();
    private final List<ChatManager.MessageListener> helpdeskListeners = new CopyOnWriteArrayList<>();
    private final List<EMMessageListener> imListeners = new CopyOnWriteArrayList<>();
    private final AtomicLong idSequence = new AtomicLong();
    private long lastMessageTime;
    private volatile Context context;
    private volatile String currentUser;

    private ChatStore() {
    }

    public static ChatStore getInstance() {
        return INSTANCE;
    }

    void init(Context context) {
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
    }

    /** Where the attachments are kept: the app's files, or the temp dir before init. */
    public File getBaseDir() {
        Context ctx = context;
        return ctx != null ? new File(ctx.getFilesDir(), "hyphenate")
                : new File(System.getProperty("java.io.tmpdir"), "hyphenate");
    }

    String nextMessageId() {
        return Long.toString(System.currentTimeMillis(), 36) + "-" + idSequence.incrementAndGet();
    }

    /** The current time, kept increasing so that messages made in one ms still sort in order. */
    synchronized long nextMessageTime() {
        long now = System.currentTimeMillis();
        if (now <= lastMessageTime) {
            now = lastMessageTime + 1;
        }
        lastMessageTime = now;
        return now;
    }

    // ---- session ----

    /**
     * Signs {@code userName} in. Signing in from the signed-out state loads the store afresh:
     * each conversation keeps only its newest message in memory until older ones are paged in.
     */
    void login(String userName, String password, Callback callback) {
        if (userName == null || userName.trim().isEmpty()) {
            tellError(callback, ERROR_INVALID_USER_NAME, "invalid user name");
            return;
        }
        String previous = currentUser;
        currentUser = userName;
        if (previous == null) {
            synchronized (conversations) {
                for (EMConversation conversation : conversations.values()) {
                    conversation.unload();
                }
            }
        }
        tellSuccess(callback);
    }

    void logout(Callback callback) {
        currentUser = null;
        tellSuccess(callback);
    }

    boolean isLoggedIn() {
        return currentUser != null;
    }

    /** The signed-in user's name, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    // ---- conversations ----

    /**
     * The conversation {@code id}, created when absent and {@code create} is set, else null. A
     * helpdesk conversation is one the helpdesk family asked for or received a message in.
     */
    EMConversation getConversation(String id, boolean helpdesk, boolean create) {
        synchronized (conversations) {
            EMConversation conversation = conversations.get(id);
            if (conversation == null && create) {
                conversation = new EMConversation(id, helpdesk);
                conversations.put(id, conversation);
            }
            if (conversation != null && helpdesk) {
                conversation.helpdeskView();
            }
            return conversation;
        }
    }

    /** Every conversation, helpdesk ones included. */
    Hashtable<String, EMConversation> getAllConversations() {
        synchronized (conversations) {
            return new Hashtable<>(conversations);
        }
    }

    /** The helpdesk conversations, as the helpdesk family sees them. */
    Hashtable<String, Conversation> getHelpdeskConversations() {
        Hashtable<String, Conversation> result = new Hashtable<>();
        synchronized (conversations) {
            for (Map.Entry<String, EMConversation> entry : conversations.entrySet()) {
                if (entry.getValue().isHelpdesk()) {
                    result.put(entry.getKey(), entry.getValue().helpdeskView());
                }
            }
        }
        return result;
    }

    void addListener(ChatManager.MessageListener listener) {
        if (listener != null && !helpdeskListeners.contains(listener)) {
            helpdeskListeners.add(listener);
        }
    }

    void removeListener(ChatManager.MessageListener listener) {
        helpdeskListeners.remove(listener);
    }

    void addListener(EMMessageListener listener) {
        if (listener != null && !imListeners.contains(listener)) {
            imListeners.add(listener);
        }
    }

    void removeListener(EMMessageListener listener) {
        imListeners.remove(listener);
    }

    // ---- sending ----

    /**
     * Sends a message of either family: stores it at once in the conversation of its recipient (a
     * resent message stays where it is), sets it INPROGRESS, then on the main thread tells its
     * callback the progress, hands it on ({@link #deliver(EMMessage)}) and sets SUCCESS or FAIL,
     * telling the callback (and, for helpdesk messages, the helpdesk listeners) the result.
     */
    void send(final EMMessage message) {
        message.setStatus(EMMessage.Status.INPROGRESS);
        getConversation(message.conversationId(), message instanceof Message, true).add(message, false);
        post(new Runnable() {
            @Override
            public void run() {
                Callback callback = message.getMessageStatusCallback();
                if (callback != null) {
                    callback.onProgress(0, "");
                }
                int error = deliver(message);
                message.setStatus(error == 0 ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL);
                if (callback != null) {
                    if (error == 0) {
                        callback.onSuccess();
                    } else {
                        callback.onError(error, describe(error));
                    }
                }
                if (message instanceof Message) {
                    for (ChatManager.MessageListener listener : helpdeskListeners) {
                        if (error == 0) {
                            listener.onMessageSent();
                        }
                        listener.onMessageStatusUpdate();
                    }
                }
            }
        });
    }

    /**
     * The one place where a sent message leaves the store. The stand-in has no chat server: a
     * message goes out while a user is signed in and its attachment, if any, is a local file.
     *
     * @return 0, or the error code
     */
    private int deliver(EMMessage message) {
        if (currentUser == null) {
            return ERROR_NOT_LOGGED_IN;
        }
        if (message.getBody() instanceof EMFileMessageBody
                && !new File(((EMFileMessageBody) message.getBody()).getLocalUrl()).isFile()) {
            return ERROR_FILE_NOT_FOUND;
        }
        return 0;
    }

    // ---- receiving ----

    /**
     * Takes a message that someone else sent (made by {@code createReceivedMessage}): sets the
     * status (SUCCESS, or FAIL when its attachment is not a local file), stores it in the sender's
     * conversation as unread, then tells the listeners on the main thread: the IM listeners of
     * every message, the helpdesk listeners of helpdesk messages.
     */
    public void receive(final EMMessage message) {
        if (message.direct() != EMMessage.Direct.RECEIVE) {
            throw new IllegalArgumentException("not a received message: " + message.getMsgId());
        }
        EMMessage.Status status = EMMessage.Status.SUCCESS;
        if (message.getBody() instanceof EMFileMessageBody
                && !new File(((EMFileMessageBody) message.getBody()).getLocalUrl()).isFile()) {
            status = EMMessage.Status.FAIL;
        }
        message.setStatus(status);
        getConversation(message.conversationId(), message instanceof Message, true).add(message, true);
        post(new Runnable() {
            @Override
            public void run() {
                List<EMMessage> received = Collections.singletonList(message);
                if (message instanceof Message) {
                    for (ChatManager.MessageListener listener : helpdeskListeners) {
                        listener.onMessage(EMConversation.asHelpdesk(received));
                    }
                }
                for (EMMessageListener listener : imListeners) {
                    listener.onMessageReceived(received);
                }
            }
        });
    }

    // ---- attachments and flags ----

    /**
     * Fetches a message's attachment to its local path. The stand-in has no chat server, so the
     * attachment is had when its local file is there: a received message then becomes SUCCESS,
     * else FAIL; a sent message keeps its send status. The message's callback is told the result.
     */
    void downloadAttachment(EMMessage message) {
        if (!(message.getBody() instanceof EMFileMessageBody)) {
            return;
        }
        boolean received = message.direct() == EMMessage.Direct.RECEIVE;
        int error = new File(((EMFileMessageBody) message.getBody()).getLocalUrl()).isFile()
                ? 0 : ERROR_FILE_NOT_FOUND;
        if (received) {
            message.setStatus(error == 0 ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL);
        }
        Callback callback = message.getMessageStatusCallback();
        if (error == 0) {
            tellSuccess(callback);
        } else {
            tellError(callback, error, describe(error));
        }
    }

    /** Marks a received voice message as played. */
    void setMessageListened(EMMessage message) {
        message.setListened(true);
    }

    /** Whether a message asks to arrive without sound or vibration. */
    boolean isSilentMessage(EMMessage message) {
        return message.getBooleanAttribute("em_ignore_notification", false);
    }

    // ---- telling ----

    private static String describe(int error) {
        switch (error) {
            case ERROR_INVALID_USER_NAME:
                return "invalid user name";
            case ERROR_NOT_LOGGED_IN:
                return "not logged in";
            default:
                return "attachment not found";
        }
    }

    private void tellSuccess(final Callback callback) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    private void tellError(final Callback callback, final int code, final String error) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code, error);
                }
            });
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
