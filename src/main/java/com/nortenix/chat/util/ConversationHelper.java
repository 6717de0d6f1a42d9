/*
 * Reads Hyphenate helpdesk conversations and turns them into short display strings.
 * loadConversations refills the shared static conversations list with the conversations that have
 * an official account. getConversationSummary reloads that list, then builds three strings from
 * the first entry's latest message: its content, its time and its unread count. getMessageDigest
 * gives one line of text for an EMMessage, chosen by its type and boolean attributes.
 */
package com.nortenix.chat.util;

import android.text.TextUtils;

import com.nortenix.chat.R;
import com.nortenix.core.util.ResUtils;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * 描述：会话助手类
 */
public class ConversationHelper {
    /**
     * 会话列表
     */
    public static List<Conversation> conversations = new ArrayList<>();

    /**
     * 得到会话列表中和最后一次会话
     *
     * @return titles [消息内容, 时间, 未读消息数]
     */
    public static String[] getConversationSummary() {
        // Stays null, and is returned as null, when there is no conversation, the first entry is
        // null, or it has no latest message.
        String titles[] = null;

        // 加载所有最近联系人，保存在 conversations 中
        loadConversations();

        // 若最近联系人为空
        if (conversations.size() == 0) {
            return null;
        }

        // 获取第一个最近联系人
        Conversation conversation = conversations.get(0);
        if (conversation == null) {
            return null;
        }

        // 获取最后一条消息
        Message lastMessage = conversation.latestMessage();
        if (lastMessage != null) {
            titles = new String[3];
            // A message type other than TXT, VOICE or IMAGE leaves titles[0] null, while titles[1]
            // and titles[2] are still filled.
            if (lastMessage.getType() == Message.Type.TXT) {
                titles[0] = ((EMTextMessageBody)lastMessage.body()).getMessage();
            } else if (lastMessage.getType() == Message.Type.VOICE) {
                titles[0] = ResUtils.getResString(R.string.message_type_voice);
            } else if (lastMessage.getType() == Message.Type.IMAGE) {
                titles[0] = ResUtils.getResString(R.string.message_type_image);
            }
            titles[1] = dateFormat.format(new Date(lastMessage.messageTime()));
            // 未读消息数
            titles[2] = String.valueOf(conversations.get(0).unreadMessagesCount());
        }

        return titles;
    }

    /**
     * 获取所有最近联系人
     */
    public static void loadConversations() {
        // 获取所有会话
        Hashtable<String, Conversation> conversationsMap = ChatClient.getInstance().chatManager().getAllConversations();

        // Clearing and refilling happen under the list's lock. getConversationSummary reads the
        // list afterwards without taking it.
        synchronized (conversations) {
            // 清空会话列表
            conversations.clear();
            // 只保留带官方账号的会话
            Iterator<String> it = conversationsMap.keySet().iterator();
            while (it.hasNext()) {
                Conversation conv = conversationsMap.get(it.next());
                // Conversations with no official account are left out of the list.
                if (conv.officialAccount() == null) {
                    continue;
                }
                conversations.add(conv);
            }
        }
    }

    /**
     * Gives output such as "2000-01-31 08:05:09", used for titles[1].
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 得到消息摘要
     *@param message 消息
     * @return 消息摘要内容
     */
    public static String getMessageDigest(EMMessage message) {
        String digest = "";
        // Message types other than IMAGE, VOICE and TXT fall through and return "".
        switch (message.getType()) {
            case IMAGE:
                digest = ResUtils.getResString(R.string.message_type_image);
                break;
            case VOICE:
                digest = ResUtils.getResString(R.string.message_type_voice);
                break;

            case TXT:
                EMTextMessageBody txtBody = (EMTextMessageBody)message.getBody();
                // The attributes are checked in this order, so a message flagged as both a voice
                // call and a video call is labelled a voice call. A missing attribute counts as
                // false.
                if (message.getBooleanAttribute("is_voice_call", false)) {
                    digest = ResUtils.getResString(R.string.voice_call) + txtBody.getMessage();
                } else if (message.getBooleanAttribute("is_video_call", false)) {
                    digest = ResUtils.getResString(R.string.video_call) + txtBody.getMessage();
                } else if (message.getBooleanAttribute("em_is_big_expression", false)) {
                    // A big expression with empty text falls back to the dynamic-expression label.
                    if (!TextUtils.isEmpty(txtBody.getMessage())) {
                        digest = txtBody.getMessage();
                    } else {
                        digest = ResUtils.getResString(R.string.dynamic_expression);
                    }
                } else {
                    digest = txtBody.getMessage();
                }
                break;
        }
        return digest;
    }
}
