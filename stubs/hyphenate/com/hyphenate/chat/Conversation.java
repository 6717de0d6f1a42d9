package com.hyphenate.chat;

import java.util.List;

/**
 * Stand-in for the Easemob helpdesk SDK's Conversation: the helpdesk family's view of one
 * conversation record of {@link ChatStore} (an {@link EMConversation}), with the helpdesk's names.
 */
public class Conversation {
    private final EMConversation record;
    private final OfficialAccount officialAccount;

    Conversation(EMConversation record) {
        this.record = record;
        this.officialAccount = new OfficialAccount();
    }

    public void markAllMessagesAsRead() {
        record.markAllMessagesAsRead();
    }

    /** The messages loaded into memory, oldest first; the caller may sort it in place. */
    public List<Message> getAllMessages() {
        return EMConversation.asHelpdesk(record.getAllMessages());
    }

    /** See {@link EMConversation#loadMoreMsgFromDB(String, int)}. */
    public List<Message> loadMessages(String startMsgId, int pageSize) {
        return EMConversation.asHelpdesk(record.loadMoreMsgFromDB(startMsgId, pageSize));
    }

    public int getAllMsgCount() {
        return record.getAllMsgCount();
    }

    public Message latestMessage() {
        return (Message) record.getLastMessage();
    }

    public int unreadMessagesCount() {
        return record.getUnreadMsgCount();
    }

    /** The service account this helpdesk conversation is held with. */
    public OfficialAccount officialAccount() {
        return officialAccount;
    }
}
