package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMMessageListener;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.model.AgentInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the Easemob SDK's client core, shared by the helpdesk family ({@link ChatClient},
 * {@link ChatManager}) and the IM family ({@link EMClient}, {@link EMChatManager}): one local
 * store of conversations (created on demand, see {@link EMConversation}), the session of the
 * signed-in user (a sign-in service: any non-blank user name signs in) and the client of the chat
 * relay of the backend stand-in ({@link RelayClient}): every send goes there through
 * {@link #send(EMMessage)}, and while a user is signed in the messages the relay holds for it are
 * fetched in the background and stored. Listeners and callbacks are told on the main thread, after
 * the store has changed.
 */
public final class ChatStore {
    public static final int ERROR_INVALID_USER_NAME = 101;
    public static final int ERROR_NOT_LOGGED_IN = 201;
    public static final int ERROR_SERVER_UNREACHABLE = 300;
    public static final int ERROR_FILE_NOT_FOUND = 401;
    /** How often the relay is asked for new messages, in ms. */
    private static final long POLL_INTERVAL_MS = 500;

    private static final ChatStore INSTANCE = new ChatStore();

    private final Hashtable<String, EMConversation> conversations = new Hashtable<>();
    private final List<ChatManager.MessageListener> helpdeskListeners = new CopyOnWriteArrayList<>();
    private final List<EMMessageListener> imListeners = new CopyOnWriteArrayList<>();
    private final AtomicLong idSequence = new AtomicLong();
    private final RelayClient relay = new RelayClient();
    /** Sends one message after the other, off the main thread. */
    private final ExecutorService sender = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "chat-relay-send");
        thread.setDaemon(true);
        return thread;
    });
    private long lastMessageTime;
    private volatile Context context;
    private volatile String currentUser;
    /** The session of the signed-in user: its receiving ends when another one starts. */
    private volatile Object session;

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
     * A user newly signed in starts taking the relay's messages for it.
     */
    void login(String userName, String password, Callback callback) {
        // The password is never checked: any non-blank name signs in, whereas Easemob's server
        // refuses a login with a wrong password.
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
        if (!userName.equals(previous)) {
            startReceiving(userName, session = new Object());
        }
        tellSuccess(callback);
    }

    void logout(Callback callback) {
        currentUser = null;
        session = null;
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
     * resent message stays where it is), sets it INPROGRESS and tells its callback the progress,
     * then hands it to the relay off the main thread ({@link #deliver(EMMessage)}) and sets SUCCESS
     * or FAIL, telling the callback (and, for helpdesk messages, the helpdesk listeners) the result
     * on the main thread.
     */
    void send(final EMMessage message) {
        message.setStatus(EMMessage.Status.INPROGRESS);
        getConversation(message.conversationId(), message instanceof Message, true).add(message, false);
        final Callback callback = message.getMessageStatusCallback();
        if (callback != null) {
            post(() -> callback.onProgress(0, ""));
        }
        sender.execute(() -> {
            final int error = deliver(message);
            message.setStatus(error == 0 ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL);
            post(() -> {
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
            });
        });
    }

    /**
     * The one place where a sent message leaves the store: it goes to the relay while a user is
     * signed in and its attachment, if any, is a local file; an attachment gets the relay's URL.
     *
     * @return 0, or the error code
     */
    private int deliver(EMMessage message) {
        String from = currentUser;
        if (from == null) {
            return ERROR_NOT_LOGGED_IN;
        }
        EMMessageBody body = message.getBody();
        if (body instanceof EMFileMessageBody && !new File(((EMFileMessageBody) body).getLocalUrl()).isFile()) {
            return ERROR_FILE_NOT_FOUND;
        }
        try {
            JSONObject kept = relay.send(message, from);
            if (body instanceof EMFileMessageBody) {
                ((EMFileMessageBody) body).setRemoteUrl(kept.getString("url"));
            }
            return 0;
        } catch (IOException | JSONException e) {
            return ERROR_SERVER_UNREACHABLE;
        }
    }

    // ---- receiving ----

    /**
     * Takes the relay's messages for {@code user} in the background, every POLL_INTERVAL_MS while
     * its session lasts; a relay out of reach is asked again at the next turn.
     */
    private void startReceiving(final String user, final Object session) {
        Thread poller = new Thread(() -> {
            while (session == this.session) {
                try {
                    JSONArray messages = relay.fetch(user);
                    for (int i = 0; i < messages.length(); i++) {
                        receive(messages.getJSONObject(i));
                    }
                } catch (IOException | JSONException e) {
                    // the relay is away: ask again
                }
                try {
                    Thread.sleep(POLL_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "chat-relay-receive");
        poller.setDaemon(true);
        poller.start();
    }

    /**
     * Takes one of the relay's messages to the signed-in user: a {@link Message} (both families show
     * it) with the relay's id, time and attributes, and the agent's info when a service agent sent
     * it, which makes its conversation a helpdesk one. An attachment is downloaded to a local path
     * first (SUCCESS, or FAIL when that fails). Then, on the main thread, the message is stored in
     * the sender's conversation as unread and the listeners are told: the IM listeners of every
     * message, the helpdesk listeners of those in helpdesk conversations.
     */
    private void receive(JSONObject relayed) throws JSONException {
        String type = relayed.getString("type");
        EMMessageBody body;
        if (type.equals("IMAGE")) {
            body = new EMImageMessageBody("");
        } else if (type.equals("VOICE")) {
            body = new EMVoiceMessageBody("", relayed.optInt("length"));
        } else {
            body = new EMTextMessageBody(relayed.getString("text"));
        }
        final Message message = EMMessage.incoming(
                new Message(EMMessage.Direct.RECEIVE, body, relayed.getString("id"), relayed.getLong("time")),
                relayed.getString("from"));
        JSONObject ext = relayed.optJSONObject("ext");
        if (ext != null) {
            for (Iterator<String> keys = ext.keys(); keys.hasNext(); ) {
                String key = keys.next();
                message.attributes.put(key, ext.get(key));
            }
        }
        final boolean fromAgent = relayed.has("agent");
        if (fromAgent) {
            message.addContent(new AgentInfo(relayed.getJSONObject("agent").optString("avatar")));
        }
        message.setStatus(EMMessage.Status.SUCCESS);
        if (body instanceof EMFileMessageBody) {
            String url = relayed.getString("url");
            EMFileMessageBody file = (EMFileMessageBody) body;
            file.setRemoteUrl(url);
            file.setLocalUrl(new File(new File(getBaseDir(), type.toLowerCase()),
                    message.getMsgId() + url.replaceAll("^.*?(\\.\\w+)?$", "$1")).getPath());
            downloadAttachment(message);
        }
        post(() -> {
            EMConversation conversation = getConversation(message.conversationId(), fromAgent, true);
            conversation.add(message, true);
            List<EMMessage> received = Collections.singletonList(message);
            if (conversation.isHelpdesk()) {
                for (ChatManager.MessageListener listener : helpdeskListeners) {
                    listener.onMessage(EMConversation.asHelpdesk(received));
                }
            }
            for (EMMessageListener listener : imListeners) {
                listener.onMessageReceived(received);
            }
        });
    }

    // ---- attachments and flags ----

    /**
     * Fetches a message's attachment from the relay to its local path, on the caller's thread: a
     * received message is INPROGRESS meanwhile, then SUCCESS, or FAIL when it can't be had; a sent
     * message keeps its send status. The message's callback is told the result.
     */
    void downloadAttachment(EMMessage message) {
        if (!(message.getBody() instanceof EMFileMessageBody)) {
            return;
        }
        EMFileMessageBody body = (EMFileMessageBody) message.getBody();
        boolean received = message.direct() == EMMessage.Direct.RECEIVE;
        if (received) {
            message.setStatus(EMMessage.Status.INPROGRESS);
        }
        int error = 0;
        try {
            relay.download(body.getRemoteUrl(), new File(body.getLocalUrl()));
        } catch (IOException | IllegalArgumentException e) {
            error = ERROR_FILE_NOT_FOUND;
        }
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
            case ERROR_SERVER_UNREACHABLE:
                return "chat relay out of reach or refused the message";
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
