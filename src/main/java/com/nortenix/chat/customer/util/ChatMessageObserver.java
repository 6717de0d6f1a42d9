/*
 * Shows a new-message notification while a lifecycle owner is alive. The constructor builds a
 * NotificationHelper and subscribes to the given Lifecycle. registerListener attaches an SDK
 * listener that shows a notification for each received batch, and ON_DESTROY detaches that
 * listener and releases the helper. Nothing listens until registerListener is called.
 */
package com.nortenix.chat.customer.util;

import android.app.PendingIntent;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/** 消息接收监听帮助类 */
public class ChatMessageObserver implements LifecycleObserver {
    private EMMessageListener messageListener;
    private final NotificationHelper notificationHelper;

    /**
     * @param pendingIntent 通知所使用的 PendingIntent
     */
    public ChatMessageObserver(Context context, PendingIntent pendingIntent, Lifecycle lifecycle) {
        notificationHelper = new NotificationHelper(context, pendingIntent);
        // 注册观察者
        lifecycle.addObserver(this);
    }

    /** 宿主 Destroy 时取消消息监听 */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        // Null when registerListener was never called, in which case only the helper is released.
        if (messageListener != null) {
            EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        }
        // 释放
        notificationHelper.release();
    }

    /** 注册接收消息事件 */
    public void registerListener() {
        messageListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                // One notification per batch, whatever its size; the message list is not read.
                notificationHelper.showNotification();
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {

            }

            @Override
            public void onMessageDelivered(List<EMMessage> messages) {

            }

            @Override
            public void onMessageRecalled(List<EMMessage> messages) {

            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {

            }
        };
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }
}
