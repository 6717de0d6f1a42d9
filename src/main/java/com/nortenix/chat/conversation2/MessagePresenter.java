/*
 * Backs the conversation screen as a view model. It binds to one conversation by id, builds a
 * multi-type adapter that picks a row binder for each message, and sends, resends and pages
 * messages through the chat SDK. Everything it reports to the screen goes out as keyed Bundler
 * events on getStatus(). setConversation must run before any send or load call, because
 * conversationId and conversation stay null until then. The message listener is attached in the
 * constructor and stays attached until unregisterMessageListener is called. The adapter's items
 * are replaced only by loadAllMessages.
 */
package com.nortenix.chat.conversation2;

import android.app.Application;

import com.nortenix.chat.adapter.viewbinder.ReceivedImageItemBinder;
import com.nortenix.chat.adapter.viewbinder.ReceivedTextItemBinder;
import com.nortenix.chat.adapter.viewbinder.ReceivedVoiceItemBinder;
import com.nortenix.chat.adapter.viewbinder.SentImageItemBinder;
import com.nortenix.chat.adapter.viewbinder.SentOrderItemBinder;
import com.nortenix.chat.adapter.viewbinder.SentTextItemBinder;
import com.nortenix.chat.adapter.viewbinder.VisitorTrackViewBinder;
import com.nortenix.chat.adapter.viewbinder.VoiceMessageViewBinder;
import com.nortenix.chat.util.NotificationHelper;
import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.viewmodel.BaseViewModel;
import com.nortenix.core.viewmodel.SingleLiveEvent;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.model.ContentFactory;
import com.hyphenate.helpdesk.model.MessageHelper;
import com.hyphenate.helpdesk.model.OrderInfo;
import com.hyphenate.helpdesk.model.VisitorTrack;

import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.ClassLinker;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class MessagePresenter extends BaseViewModel {
    private Conversation conversation;
    /**
     * Snapshot taken by setConversation; loadAllMessages fills the adapter from its own fresh
     * read, not from this field.
     */
    private List<Message> messages;
    private MultiTypeAdapter adapter;
    private String conversationId;
    /**
     * Starts true and only ever turns false, once a page returns fewer than 20 messages or none;
     * after that loadMoreMessages stops querying and only reports the finish-refresh event with
     * false.
     */
    private boolean hasMore = true;
    /**
     * Kept so unregisterMessageListener can remove the same instance that was added.
     */
    private ChatManager.MessageListener messageListener;
    private NotificationHelper chatNotifier;

    public MessagePresenter(Application application) {
        super(application);
        chatNotifier = new NotificationHelper(application);
        // Both run here, so every instance listens for messages from construction on, even before
        // setConversation.
        initAdapter();
        registerMessageListener();
    }

    /**
     * 接收信息监听
     */
    private void registerMessageListener() {
        messageListener = new ChatManager.MessageListener() {
            @Override
            public void onMessage(List<Message> messages) {
                // Each message in a batch gets its own notification call and its own
                // scroll-to-bottom event, so a batch of three posts three scroll events.
                for (Message message : messages) {
                    // 收到消息
                    chatNotifier.playNotification(message);
                    scrollToBottom();
                }
            }

            @Override
            public void onCmdMessage(List<Message> messages) {
                /* 收到透传消息*/
            }


            @Override
            public void onMessageSent() {

            }

            @Override
            public void onMessageStatusUpdate() {

            }
        };
        // Registered on the ChatClient singleton, so it stays attached after this view model is
        // gone unless removed.
        ChatClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    /**
     * 发送图片
     *
     * @param imagePath 图片路径
     */
    public void sendImageMessage(String imagePath) {
        // conversationId comes from setConversation.
        Message imageMessage = Message.createImageSendMessage(imagePath, false, conversationId);
        //发送图片
        sendMessage(imageMessage);
    }

    /**
     * 发送文字消息
     */
    public void sendTextMessage(String inputContent) {
        Message message = Message.createTxtSendMessage(inputContent, conversationId);
        sendMessage(message);
    }

    /** 加载更多消息 */
    public void loadMoreMessages() {
        // Pages backward from the first adapter row. Nothing is loaded when the list is empty or
        // an earlier page came back short, but the finish-refresh event at the end is still sent.
        if (adapter.getItemCount() != 0 && hasMore) {
            List<Message> tempMessages;
            try {
                // Loads up to 20 messages older than the top row's id; any exception returns at
                // once, before the finish-refresh event.
                tempMessages = conversation.loadMessages(((Message) adapter.getItems().get(0)).messageId(), 20);
            } catch (Exception e) {
                return;
            }
            if (tempMessages != null && tempMessages.size() > 0) {
                // The position is the last index of the loaded page: 20 loaded gives 19, 7 loaded
                // gives 6. It is posted after the scroll to the bottom, so it is the one delivered.
                scrollToBottom();
                getStatus().postValue(Bundler.withKeyAndValue(
                        "RESULT_CODE_SCROLL_POSITION", tempMessages.size() - 1));

                // A full page of 20 means there may be more; any other count, such as 13, marks
                // the history as exhausted.
                if (tempMessages.size() != 20) {
                    hasMore = false;
                }
            } else {
                hasMore = false;
            }
        }
        // setValue rather than postValue, so this must run on the main thread; it carries the
        // current hasMore.
        getStatus().setValue(Bundler.withKeyAndValue("RESULT_CODE_FINISH_REFRESH", hasMore));
    }

    public MultiTypeAdapter getAdapter() {
        return adapter;
    }

    /**
     * The events the screen observes: the channel every method here posts to, getStatus().
     */
    public SingleLiveEvent<Bundler> getResultLiveData() {
        return getStatus();
    }

    /**
     * Registers one-to-many binders for Message: the eight binders given to to() are the
     * candidates, and the class linker below returns the class of the one that draws each item.
     */
    public void initAdapter() {
        ReceivedTextItemBinder receivedTextBinder = new ReceivedTextItemBinder(getApplication());
        SentTextItemBinder sentTextBinder = new SentTextItemBinder(this, getApplication());
        VisitorTrackViewBinder visitorTrackBinder = new VisitorTrackViewBinder();
        SentOrderItemBinder sentOrderBinder = new SentOrderItemBinder();
        ReceivedImageItemBinder receivedImageBinder = new ReceivedImageItemBinder(this);
        SentImageItemBinder sentImageBinder = new SentImageItemBinder(this);
        ReceivedVoiceItemBinder receivedVoiceBinder = new ReceivedVoiceItemBinder(this, getApplication());
        VoiceMessageViewBinder voiceMessageBinder = new VoiceMessageViewBinder(this, getApplication());
        adapter = new MultiTypeAdapter();
        adapter.register(Message.class)
                .to(receivedTextBinder, sentTextBinder, visitorTrackBinder, sentOrderBinder,
                        receivedImageBinder, sentImageBinder, receivedVoiceBinder,
                        voiceMessageBinder)
                .withClassLinker(new ClassLinker<Message>() {
                    @Override
                    public Class<? extends ItemViewBinder<Message, ?>> index(int position, Message message) {
                        if (message.getType() == Message.Type.TXT) {
                            if (message.direct() == Message.Direct.RECEIVE) {
                                return ReceivedTextItemBinder.class;
                            } else {
                                // Only sent text is checked for ext content; a received track or
                                // order message is drawn as plain received text.
                                switch (MessageHelper.getMessageExtType(message)) {
                                    case TrackMsg:
                                        return VisitorTrackViewBinder.class;
                                    case OrderMsg:
                                        return SentOrderItemBinder.class;

                                    default:
                                        return SentTextItemBinder.class;
                                }
                            }
                        } else if (message.getType() == Message.Type.IMAGE) {
                            if (message.direct() == Message.Direct.RECEIVE) {
                                return ReceivedImageItemBinder.class;
                            } else {
                                return SentImageItemBinder.class;
                            }
                        } else if (message.getType() == Message.Type.VOICE) {
                            if (message.direct() == Message.Direct.RECEIVE) {
                                return ReceivedVoiceItemBinder.class;
                            } else {
                                return VoiceMessageViewBinder.class;
                            }
                        }
                        // Types with no branch above fall back to the text binders, chosen by
                        // direction.
                        if (message.direct() == Message.Direct.RECEIVE) {
                            return ReceivedTextItemBinder.class;
                        }
                        return SentTextItemBinder.class;
                    }
                });
    }

    /**
     * Replaces all rows with a sorted copy of the conversation's local messages and clears its
     * unread count; when the SDK returns null, it returns without touching the adapter or the
     * unread count.
     */
    public void loadAllMessages() {
        // 获取此会话的所有消息
        List<Message> messages = conversation.getAllMessages();
        if (messages == null) {
            return;
        }
        // Sorted in place by Message's natural ordering while holding the list's own lock.
        synchronized (messages) {
            Collections.sort(messages);
        }
        // 指定会话消息未读数清零
        conversation.markAllMessagesAsRead();
        Items newMessages = new Items();
        newMessages.addAll(messages);
        // A new Items list is handed over, so the adapter does not hold the SDK's list;
        // notifyDataSetChanged then redraws every row.
        adapter.setItems(newMessages);
        adapter.notifyDataSetChanged();
    }

    public void scrollToBottom() {
        // Uses postValue, so it can be called from SDK callback threads as well as the main
        // thread.
        getStatus().postValue(Bundler.withKey("RESULT_CODE_SCROLL_TO_BOTTOM"));
    }

    public void unregisterMessageListener() {
        // The field is never cleared, so a second call repeats the remove with the same instance.
        if (messageListener != null) {
            ChatClient.getInstance().chatManager().removeMessageListener(messageListener);
        }
    }

    /**
     * Same status-callback wiring as sendMessage, but hands an existing message back to the SDK;
     * reached only through the Runnable that requestResend posts.
     */
    private void resendMessage(Message message) {
        if (message == null) {
            return;
        }
        // 消息状态回调
        message.setMessageStatusCallback(new Callback() {

            @Override
            public void onError(int code, String error) {
                scrollToBottom();
            }

            @Override
            public void onProgress(int progress, String status) {
                scrollToBottom();
            }

            @Override
            public void onSuccess() {
                scrollToBottom();
            }
        });

        // 重发消息
        ChatClient.getInstance().chatManager().resendMessage(message);

        scrollToBottom();
    }

    /**
     * The callback is set before the SDK send so that status updates raised during the send reach
     * it.
     */
    private void sendMessage(Message message) {
        if (message == null) {
            return;
        }

        // 消息状态回调
        message.setMessageStatusCallback(new Callback() {

            @Override
            public void onError(int code, String error) {
                scrollToBottom();
            }

            @Override
            public void onProgress(int progress, String status) {
                scrollToBottom();
            }

            @Override
            public void onSuccess() {
                scrollToBottom();
            }
        });

        // 发送消息
        ChatClient.getInstance().chatManager().sendMessage(message);
        // An immediate scroll request too, before any status callback fires.
        scrollToBottom();
    }

    public void setConversation(String conversationId) {
        this.conversationId = conversationId;
        // The conversation obtained here is the one loadMoreMessages and loadAllMessages read.
        conversation = ChatClient.getInstance().chatManager().getConversation(conversationId);
        // 指定会话消息未读数清零
        conversation.markAllMessagesAsRead();
        // 获取此会话的所有消息
        messages = conversation.getAllMessages();
        // 本地消息不足 20 条时，补加载更早的消息
        int size = messages != null ? messages.size() : 0;
        // Tops up toward 20 messages. With 5 in memory and 40 stored, it loads 15 older than the
        // first one. With none in memory, msgId stays null. With 20 or more in memory, or nothing
        // more stored, nothing is loaded.
        if (size < conversation.getAllMsgCount() && size < 20) {
            String msgId = null;
            if (messages != null && messages.size() > 0) {
                msgId = messages.get(0).messageId();
            }

            conversation.loadMessages(msgId, 20 - size);
        }
        scrollToBottom();
    }

    /**
     * 发送语音消息
     *
     * @param filePath 文件路径
     * @param length   时长
     */
    public void sendVoiceMessage(String filePath, int length) {
        Message voiceSendMessage = Message.createVoiceSendMessage(filePath, length, conversationId);
        sendMessage(voiceSendMessage);
    }

    /**
     * visitor track message
     */
    public void sendVisitorTrack(String imageUrl, String title, String price, String itemUrl) {
        // The track is built from null and its four fields are set by chaining.
        VisitorTrack visitorTrack = ContentFactory.createVisitorTrack(null);
        visitorTrack
                .imageUrl(imageUrl)
                .title(title)
                .price(price)
                .itemUrl(itemUrl);
        // Sent as a TXT message whose body is the title, with the track attached as content; the
        // class linker checks sent TXT messages for such ext content.
        Message message = Message.createTxtSendMessage(title, conversationId);

        // add VisitorTrack content
        message.addContent(visitorTrack);
        //发送消息
        sendMessage(message);
    }

    /**
     * order information
     */
    public void sendOrderInfo(String imageUrl, String title, String price) {

        //发送文字消息,并添加orderMsg到消息中
        OrderInfo orderInfo = ContentFactory.createOrderInfo(null);
        orderInfo
                .imageUrl(imageUrl)
                .orderTitle(title)
                .price(price);
        // Like sendVisitorTrack: a TXT message carrying the title, with the order info attached as
        // content.
        Message textMessage = Message.createTxtSendMessage(title, conversationId);
        //add orderinfo content
        textMessage.addContent(orderInfo);
        //发送文字消息
        sendMessage(textMessage);
    }

    /**
     * Does not resend by itself: it posts a Runnable under RESULT_CODE_RESEND_MESSAGE, and the
     * resend happens only when the screen runs it.
     */
    public void requestResend(Message message) {
        Runnable resendRunnable = new Runnable() {
            @Override
            public void run() {
                resendMessage(message);
            }
        };
        getStatus().postValue(Bundler.withKeyAndValue("RESULT_CODE_RESEND_MESSAGE", resendRunnable));
    }
}
