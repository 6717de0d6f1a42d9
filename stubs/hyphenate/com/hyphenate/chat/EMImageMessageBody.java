package com.hyphenate.chat;

/**
 * Stand-in for the Easemob SDK's EMImageMessageBody: an IMAGE message's picture, kept by its
 * local path (a received one is downloaded there) and the relay's URL.
 */
public class EMImageMessageBody extends EMFileMessageBody {
    public EMImageMessageBody(String localUrl) {
        super(localUrl);
    }

    /** The local thumbnail's path: the local picture itself, which the stand-in shows whole. */
    public String thumbnailLocalPath() {
        return getLocalUrl();
    }

    @Override
    EMMessage.Type type() {
        return EMMessage.Type.IMAGE;
    }
}
