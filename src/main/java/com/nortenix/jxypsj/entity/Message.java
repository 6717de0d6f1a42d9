/*
 * Carries one message row for display, with its picture given either as a local drawable id or as
 * mImageUrl; toString prints every field.
 */
package com.nortenix.jxypsj.entity;

/**
 * 消息实体对象
 */

public class Message {

    /**
     * -1 marks that no drawable resource was given; the two-argument constructor is the one that
     * sets a real id.
     */
    public int mDrawableId = -1;
    public String mImageUrl;
    public String mTitle;
    public String mTime;
    public String mContent;
    public String mId;
    public boolean mHasNewMessage;

    public Message(int imgRes, String title) {
        mDrawableId = imgRes;
        mTitle = title;
    }

    public Message() {

    }

    @Override
    public String toString() {
        return "Message{" +
                "mDrawableId=" + mDrawableId +
                ", mImageUrl='" + mImageUrl + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mTime='" + mTime + '\'' +
                ", mContent='" + mContent + '\'' +
                ", mId='" + mId + '\'' +
                ", mHasNewMessage=" + mHasNewMessage +
                '}';
    }
}
