/*
 * One process-wide holder for the three avatar addresses the chat screens use. Set them before the
 * message rows bind; a value never set reads as null.
 */
package com.nortenix.chat.util;

/**
 * 聊天界面使用的头像信息。启动聊天界面时写入，各消息行绑定时读取。
 */
public class ChatUserInfo {
    private static volatile ChatUserInfo instance;

    /** 客服聊天中当前用户的头像 */
    private String avatar;
    /** 客户聊天中当前用户（卖家）的头像 */
    private String userAvatar;
    /** 客户聊天中对方的头像 */
    private String serviceAvatar;

    private ChatUserInfo() {
    }

    public static ChatUserInfo getInstance() {
        // Double-checked locking on a volatile field, so only one instance is ever created.
        if (instance == null) {
            synchronized (ChatUserInfo.class) {
                if (instance == null) {
                    instance = new ChatUserInfo();
                }
            }
        }
        return instance;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getServiceAvatar() {
        return serviceAvatar;
    }

    public void setServiceAvatar(String serviceAvatar) {
        this.serviceAvatar = serviceAvatar;
    }
}
