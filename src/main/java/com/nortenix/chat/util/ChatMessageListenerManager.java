/*
 * Ties a Hyphenate message listener to a Lifecycle. The constructor registers this object as an
 * observer and adds messageListener to EMClient's chat manager, and ON_DESTROY removes it again.
 * Received, command and recalled messages each post one empty message to handler, whose callback
 * calls refreshListener.onRefresh on the handler's looper thread. Received messages also pass one
 * by one to NotificationHelper for sound and vibration.
 */
package com.nortenix.chat.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * 描述：接收消息监听回调管理器
 */
public class ChatMessageListenerManager implements LifecycleObserver {
    private RefreshListener refreshListener;
    /**
     * The Handler is built without an explicit Looper, so it binds to the constructing thread's
     * looper. The manager must therefore be created on a looper thread such as the main thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
            // Returning false lets Handler fall through to its own handleMessage, which does
            // nothing by default.
            return false;
        }
    });

    private NotificationHelper notifier;

    public ChatMessageListenerManager(Context context, Lifecycle lifecycle) {
        notifier = new NotificationHelper(context);
        lifecycle.addObserver(this);

        // messageListener is a field initializer, and those run before the constructor body, so it
        // is already non-null here.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);

        // The null token removes every pending refresh, so onRefresh cannot fire after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }

    EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                // 播放消息提示音
                if (notifier != null) {
                    notifier.playNotification(message);
                }
            }
            // Only one refresh is posted per batch, however many messages arrived.
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onMessageRead(List<EMMessage> list) {

        }

        @Override
        public void onMessageDelivered(List<EMMessage> list) {

        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onMessageChanged(EMMessage emMessage, Object o) {

        }
    };

    /**
     * Can be set or replaced at any time. Refreshes that arrive while it is null are dropped.
     */
    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public interface RefreshListener {
        void onRefresh();
    }
}
