/*
 * Holds the state of one chat screen: the open conversation, a MultiTypeAdapter whose binder is
 * chosen by message type and direction, and a listener for incoming messages. Construction builds
 * the binders and registers the listener with the chat SDK. openConversation must run before any
 * send, since every send addresses the stored conversation id. Messages reach the adapter through
 * showAllMessages and are paged with loadMoreMessages, while sends, received messages and status
 * callbacks all request scrolling. Requests to the UI (scroll, scroll position, end of refresh,
 * resend) go out as keyed bundles through getStatus for an observer to act on.
 */
package com.nortenix.chat.conversation;

import android.app.Application;

import androidx.annotation.NonNull;

import com.nortenix.chat.conversation.adapter.binder.ReceivedImageItemBinder;
import com.nortenix.chat.conversation.adapter.binder.ReceivedTextItemBinder;
import com.nortenix.chat.conversation.adapter.binder.ReceivedVoiceItemBinder;
import com.nortenix.chat.conversation.adapter.binder.SentImageItemBinder;
import com.nortenix.chat.ui.adapter.sent.SentTextViewBinder;
import com.nortenix.chat.ui.adapter.sent.SentVoiceViewBinder;
import com.nortenix.chat.util.NotificationHelper;
import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.viewmodel.BaseViewModel;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.helpdesk.callback.Callback;

import java.util.List;

import me.drakeet.multitype.ClassLinker;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 消息相关 View Model
 */
public class ChatViewModel extends BaseViewModel {
    /**
     * Set by openConversation and used as the recipient of every message the send methods create;
     * null until then.
     */
    private String conversationId;
    private EMConversation conversation;
    private EMMessageListener messageListener;
    /**
     * Filled by openConversation from getAllMessages; the adapter's items are filled separately by
     * showAllMessages.
     */
    private List<EMMessage> messages;
    private MultiTypeAdapter adapter;
    /**
     * Starts true and only ever turns false, once a page comes back short or empty; after that
     * loadMoreMessages stops querying the database.
     */
    private boolean hasMore = true;
    private NotificationHelper notifier;

    /**
     * The listener registered here stays with the SDK chat manager until unregisterMessageListener
     * removes it.
     */
    public ChatViewModel(@NonNull Application application) {
        super(application);
        notifier = new NotificationHelper(application);
        initBinders();
        registerMessageListener();
    }

    /**
     * 注册消息监听器
     */
    private void registerMessageListener() {
        messageListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> list) {
                // Each message in a batch plays its own notification and requests its own scroll,
                // so a batch of three triggers three of each.
                for (EMMessage message : list) {
                    notifier.playNotification(message);
                    scrollToBottom();
                }
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> list) {

            }

            @Override
            public void onMessageRead(List<EMMessage> list) {

            }

            @Override
            public void onMessageDelivered(List<EMMessage> list) {

            }

            @Override
            public void onMessageRecalled(List<EMMessage> list) {

            }

            @Override
            public void onMessageChanged(EMMessage emMessage, Object o) {

            }
        };
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }


    public void sendImageMessage(String filePath) {
        EMMessage imageSendMessage = EMMessage.createImageSendMessage(filePath, false, conversationId);
        sendMessage(imageSendMessage);
    }

    /**
     * @param content 消息内容
     */
    public void sendTextMessage(String content) {
        EMMessage txtSendMessage = EMMessage.createTxtSendMessage(content, conversationId);
        sendMessage(txtSendMessage);
    }

    public void loadMoreMessages() {
        // Paging is skipped before the adapter has items, because the first item's id is the
        // anchor, and after hasMore has turned false. The finish status below is posted in both
        // cases.
        if (adapter.getItemCount() != 0 && hasMore) {
            List<EMMessage> messages;
            try {
                // Up to 20 messages are requested from the database, starting from the id of the
                // first adapter item.
                messages = conversation.loadMoreMsgFromDB(((EMMessage) adapter.getItems().get(0)).getMsgId(), 20);
            } catch (Exception e) {
                return;
            }
            if (messages != null && messages.size() > 0) {
                // Reports the index of the last newly loaded message: 20 loaded gives position 19.
                // It follows the scroll to the bottom, so the list ends at that position.
                scrollToBottom();
                getStatus().setValue(
                        Bundler.withKeyAndValue("RESULT_CODE_SCROLL_POSITION", messages.size() - 1)
                );
                // A page shorter than 20 ends paging: 12 returned sets hasMore false. Exactly 20
                // keeps it true, so the next query may come back empty.
                if (messages.size() != 20) {
                    hasMore = false;
                }
            } else {
                hasMore = false;
            }
        }

        // Posted whether or not paging ran, carrying hasMore so the observer knows if another
        // refresh can load anything.
        getStatus().postValue(Bundler.withKeyAndValue("RESULT_CODE_FINISH_REFRESH", hasMore));
    }

    public MultiTypeAdapter getAdapter() {
        return adapter;
    }

    /**
     * 初始化消息适配器配置信息
     * 这里的6个ViewBinder分别是：
     * 1. ReceivedTextItemBinder
     * 2. SentTextViewBinder
     * 3. ReceivedImageItemBinder
     * 4. SentImageItemBinder
     * 5. ReceivedVoiceItemBinder
     * 6. SentVoiceViewBinder
     */
    public void initBinders() {
        // Each binder is created once here and then shared by every row of its kind.
        ReceivedTextItemBinder receivedTextItemBinder = new ReceivedTextItemBinder(getContext());
        SentTextViewBinder sentTextViewBinder = new SentTextViewBinder(this, getContext());
        ReceivedImageItemBinder receivedImageItemBinder = new ReceivedImageItemBinder(this);
        SentImageItemBinder sentImageItemBinder = new SentImageItemBinder(this);
        ReceivedVoiceItemBinder receivedVoiceItemBinder = new ReceivedVoiceItemBinder(this, getContext());
        SentVoiceViewBinder sentVoiceViewBinder = new SentVoiceViewBinder(this, getContext());
        adapter = new MultiTypeAdapter();
        // One-to-many registration: all six binders serve EMMessage, and the linker below returns
        // the class of the binder to use for each item.
        adapter.register(EMMessage.class)
                .to(
                        receivedTextItemBinder, sentTextViewBinder,
                        receivedImageItemBinder, sentImageItemBinder,
                        receivedVoiceItemBinder, sentVoiceViewBinder
                )
                .withClassLinker(new ClassLinker<EMMessage>() {
                    @NonNull
                    @Override
                    public Class<? extends ItemViewBinder<EMMessage, ?>> index(int position, @NonNull EMMessage item) {
                        // Type picks the kind, and direction picks received or sent; a received
                        // VOICE message maps to ReceivedVoiceItemBinder. Any type other than TXT,
                        // IMAGE or VOICE falls back to the text binder of its direction, so a sent
                        // message of another type uses SentTextViewBinder.
                        if (item.getType() == EMMessage.Type.TXT) {
                            if (item.direct() == EMMessage.Direct.RECEIVE) {
                                return ReceivedTextItemBinder.class;
                            } else {
                                return SentTextViewBinder.class;
                            }
                        } else if (item.getType() == EMMessage.Type.IMAGE) {
                            if (item.direct() == EMMessage.Direct.RECEIVE) {
                                return ReceivedImageItemBinder.class;
                            } else {
                                return SentImageItemBinder.class;
                            }
                        } else if (item.getType() == EMMessage.Type.VOICE) {
                            if (item.direct() == EMMessage.Direct.RECEIVE) {
                                return ReceivedVoiceItemBinder.class;
                            } else {
                                return SentVoiceViewBinder.class;
                            }
                        } else {
                            if (item.direct() == EMMessage.Direct.RECEIVE) {
                                return ReceivedTextItemBinder.class;
                            } else {
                                return SentTextViewBinder.class;
                            }
                        }
                    }
                });
    }

    /**
     * 显示所有的信息
     */
    public void showAllMessages() {
        if (null == conversation) {
            return;
        }
        List<EMMessage> allMessages = conversation.getAllMessages();
        if (null == allMessages) {
            return;
        }

        // Everything is marked read before the list is rebuilt from the conversation. A null
        // conversation or message list leaves the adapter unchanged.
        conversation.markAllMessagesAsRead();
        Items newItems = new Items();
        newItems.addAll(allMessages);
        adapter.setItems(newItems);
        // The items are replaced wholesale, so the whole list is redrawn.
        adapter.notifyDataSetChanged();
    }

    /**
     * 滚动列表到最后一行有数据的
     */
    public void scrollToBottom() {
        // Only emits a status bundle; the scrolling itself is done by whoever observes getStatus.
        getStatus().setValue(Bundler.withKey("RESULT_CODE_SCROLL_TO_BOTTOM"));
    }

    /**
     * 清空消息监听器
     */
    public void unregisterMessageListener() {
        if (messageListener != null) {
            EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        }
    }

    /**
     * 从底部发送新消息
     */
    private void sendNewMessage(EMMessage message) {
        if (message == null) {
            return;
        }

        // This is the resend path: it uses the same three callbacks as sendMessage.
        message.setMessageStatusCallback(new Callback() {
            @Override
            public void onSuccess() {
                scrollToBottom();
            }

            @Override
            public void onError(int i, String s) {
                scrollToBottom();
            }

            @Override
            public void onProgress(int i, String s) {
                scrollToBottom();
            }
        });
        // Unlike sendMessage, the status is reset to CREATE before the message is handed to the
        // SDK again.
        message.setStatus(EMMessage.Status.CREATE);
        EMClient.getInstance().chatManager().sendMessage(message);
        scrollToBottom();
    }


    /**
     * 根据消息添加时间发送消息(本地显示)——（列表刷新）
     */
    private void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }

        // Every callback requests a scroll, including each progress update, so an upload that
        // reports progress often sends many scroll requests.
        message.setMessageStatusCallback(new Callback() {
            @Override
            public void onSuccess() {
                scrollToBottom();
            }

            @Override
            public void onError(int i, String s) {
                scrollToBottom();
            }

            @Override
            public void onProgress(int i, String s) {
                scrollToBottom();
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
        // One scroll is requested right after the message is handed to the SDK, independent of the
        // callbacks.
        scrollToBottom();
    }

    /**
     * 使用会话id加载该会话
     */
    public void openConversation(String conversationId) {
        this.conversationId = conversationId;
        // The final true asks the SDK to create the conversation if it does not exist yet.
        conversation = EMClient.getInstance().chatManager().getConversation(
                conversationId, EMConversation.EMConversationType.Chat, true
        );
        if (null == conversation) {
            return;
        }

        conversation.markAllMessagesAsRead();
        messages = conversation.getAllMessages();
        int messageSize = messages != null ? messages.size() : 0;
        // Tops the in-memory list up to 20. With 5 messages in memory and 30 in total, 15 older
        // ones are loaded starting before the first message's id. With no messages in memory, that
        // id is null.
        if (messageSize < conversation.getAllMsgCount() && messageSize < 20) {
            String msgId = (messages != null && messages.size() > 0) ? messages.get(0).getMsgId() : null;
            conversation.loadMoreMsgFromDB(msgId, 20 - messageSize);
        }

        // The adapter is not filled here; showAllMessages does that.
        scrollToBottom();
    }

    /**
     * 发送语音消息
     */
    public void sendVoiceMessage(String filePath, int time) {
        EMMessage voiceMessage = EMMessage.createVoiceSendMessage(filePath, time, conversationId);
        sendMessage(voiceMessage);
    }

    /**
     * 重新发送message
     */
    public void resendMessage(EMMessage message) {
        // The resend is wrapped in a Runnable and handed to the observer, so sendNewMessage runs
        // only when the UI runs it.
        Runnable resendRunnable = new Runnable() {
            @Override
            public void run() {
                sendNewMessage(message);
            }
        };
        getStatus().setValue(Bundler.withKeyAndValue("RESULT_CODE_RESEND_MESSAGE", resendRunnable));
    }
}
