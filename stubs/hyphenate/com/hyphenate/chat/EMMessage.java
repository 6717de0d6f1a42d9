package com.hyphenate.chat;

import com.hyphenate.helpdesk.callback.Callback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Easemob IM SDK's EMMessage: one text, image or voice message of the IM family
 * (the helpdesk {@link Message} extends it). A sent message starts in status CREATE and goes
 * INPROGRESS, then SUCCESS or FAIL, as {@link ChatStore} sends it through the chat relay; a
 * received one is made by {@link ChatStore} from the relay's message, with its id, time and
 * attributes.
 */
public class EMMessage {
    /**
     * Only three types exist here; the real EMMessage.Type also has VIDEO, LOCATION, FILE and CMD.
     */
    public enum Type {
        TXT, IMAGE, VOICE
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        CREATE, INPROGRESS, SUCCESS, FAIL
    }

    private final String msgId;
    private final Direct direct;
    private final EMMessageBody body;
    private final long msgTime;
    /** The attributes the message carries (the relay's "ext"). */
    final Map<String, Object> attributes = new ConcurrentHashMap<>();
    private String from;
    private String to;
    private volatile Status status = Status.CREATE;
    private volatile boolean listened;
    private volatile Callback callback;

    EMMessage(Direct direct, EMMessageBody body) {
        this(direct, body, ChatStore.getInstance().nextMessageId(), ChatStore.getInstance().nextMessageTime());
    }

    /** A message with the given id and time, as a received one has them from the relay. */
    EMMessage(Direct direct, EMMessageBody body, String msgId, long msgTime) {
        this.msgId = msgId;
        this.msgTime = msgTime;
        this.direct = direct;
        this.body = body;
    }

    public static EMMessage createTxtSendMessage(String content, String toId) {
        return outgoing(new EMMessage(Direct.SEND, new EMTextMessageBody(content)), toId);
    }

    /**
     * sendOriginal is ignored here; in the real SDK it chooses whether the full picture is sent
     * rather than a compressed one.
     */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginal, String toId) {
        return outgoing(new EMMessage(Direct.SEND, new EMImageMessageBody(filePath)), toId);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int length, String toId) {
        return outgoing(new EMMessage(Direct.SEND, new EMVoiceMessageBody(filePath, length)), toId);
    }

    static <T extends EMMessage> T incoming(T message, String fromId) {
        EMMessage m = message;
        m.from = fromId;
        m.to = ChatStore.getInstance().getCurrentUser();
        return message;
    }

    static <T extends EMMessage> T outgoing(T message, String toId) {
        EMMessage m = message;
        m.from = ChatStore.getInstance().getCurrentUser();
        m.to = toId;
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    /** When the message was made or, for a received one, sent; in ms. */
    public long getMsgTime() {
        return msgTime;
    }

    public Type getType() {
        return body.type();
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public EMMessageBody getBody() {
        return body;
    }

    /** The id of the conversation the message belongs to: the other party's id. */
    public String conversationId() {
        return direct == Direct.SEND ? to : from;
    }

    /** Whether a received voice message has been played. */
    public boolean isListened() {
        return listened;
    }

    void setListened(boolean listened) {
        this.listened = listened;
    }

    /** The boolean attribute {@code key} the message carries, else {@code defaultValue}. */
    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object value = attributes.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    /** The callback told of this message's send progress and result, on the main thread. */
    public void setMessageStatusCallback(Callback callback) {
        this.callback = callback;
    }

    Callback getMessageStatusCallback() {
        return callback;
    }
}
