package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Easemob IM SDK's EMConversation, and the stand-in's record of one conversation
 * in {@link ChatStore}: every stored message in time order, the part of them loaded into memory
 * (what {@link #getAllMessages()} shows; older ones come in by pages through
 * {@link #loadMoreMsgFromDB(String, int)}), and the unread count. The helpdesk
 * {@link Conversation} is a view of the same record.
 */
public class EMConversation {
    /**
     * Only Chat exists here; the real SDK's EMConversationType also has GroupChat and ChatRoom.
     */
    public enum EMConversationType {
        Chat
    }

    private final String id;
    private volatile boolean helpdesk;
    /** Every stored message, oldest first; also the lock for the record. */
    private final List<EMMessage> stored = new ArrayList<>();
    /** The loaded messages, oldest first; callers may sort it in place while holding it. */
    private final List<EMMessage> memory = new ArrayList<>();
    private int unreadCount;
    private Conversation helpdeskView;

    EMConversation(String id, boolean helpdesk) {
        this.id = id;
        this.helpdesk = helpdesk;
    }

    public String conversationId() {
        return id;
    }

    public void markAllMessagesAsRead() {
        synchronized (stored) {
            unreadCount = 0;
        }
    }

    public int getUnreadMsgCount() {
        synchronized (stored) {
            return unreadCount;
        }
    }

    /** The messages loaded into memory, oldest first; never null. */
    public List<EMMessage> getAllMessages() {
        return memory;
    }

    /** The number of stored messages, loaded or not. */
    public int getAllMsgCount() {
        synchronized (stored) {
            return stored.size();
        }
    }

    /** The newest stored message, or null when there is none. */
    public EMMessage getLastMessage() {
        synchronized (stored) {
            return stored.isEmpty() ? null : stored.get(stored.size() - 1);
        }
    }

    /**
     * Loads up to {@code pageSize} stored messages older than {@code startMsgId} (the newest ones
     * when it is null) into memory and returns them, oldest first. A page shorter than asked for
     * means the history is used up.
     *
     * @throws IllegalArgumentException when this conversation holds no message {@code startMsgId}
     */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        synchronized (stored) {
            int end = stored.size();
            if (startMsgId != null) {
                end = indexOf(startMsgId);
                if (end < 0) {
                    throw new IllegalArgumentException("no message " + startMsgId + " in conversation " + id);
                }
            }
            List<EMMessage> page = new ArrayList<>(stored.subList(Math.max(0, end - Math.max(0, pageSize)), end));
            synchronized (memory) {
                Map<EMMessage, Boolean> loaded = new IdentityHashMap<>();
                for (EMMessage message : memory) {
                    loaded.put(message, Boolean.TRUE);
                }
                for (EMMessage message : page) {
                    loaded.put(message, Boolean.TRUE);
                }
                memory.clear();
                for (EMMessage message : stored) {
                    if (loaded.containsKey(message)) {
                        memory.add(message);
                    }
                }
            }
            return page;
        }
    }

    private int indexOf(String msgId) {
        for (int i = 0; i < stored.size(); i++) {
            if (stored.get(i).getMsgId().equals(msgId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Stores the message and loads it into memory, both in time order, counting it unread when
     * asked. A message already stored (a resend) is left where it is.
     *
     * @return whether the message was new here
     */
    boolean add(EMMessage message, boolean unread) {
        synchronized (stored) {
            for (EMMessage each : stored) {
                if (each == message) {
                    return false;
                }
            }
            insertByTime(stored, message);
            synchronized (memory) {
                insertByTime(memory, message);
            }
            if (unread) {
                unreadCount++;
            }
            return true;
        }
    }

    private static void insertByTime(List<EMMessage> list, EMMessage message) {
        int index = list.size();
        while (index > 0 && list.get(index - 1).getMsgTime() > message.getMsgTime()) {
            index--;
        }
        list.add(index, message);
    }

    /** Unloads all but the newest message from memory, as a fresh start of the store leaves it. */
    void unload() {
        synchronized (stored) {
            synchronized (memory) {
                memory.clear();
                if (!stored.isEmpty()) {
                    memory.add(stored.get(stored.size() - 1));
                }
            }
        }
    }

    boolean isHelpdesk() {
        return helpdesk;
    }

    /** The helpdesk view of this record; asking for it makes this a helpdesk conversation. */
    synchronized Conversation helpdeskView() {
        helpdesk = true;
        if (helpdeskView == null) {
            helpdeskView = new Conversation(this);
        }
        return helpdeskView;
    }

    /** The messages of this conversation as the helpdesk family types them. */
    @SuppressWarnings("unchecked")
    static List<Message> asHelpdesk(List<EMMessage> messages) {
        return (List<Message>) (List<?>) messages;
    }
}
