package com.hyphenate.chat;

/**
 * Stand-in for the Easemob SDK's EMImageMessageBody: an IMAGE message's picture, kept by its
 * local path. The stand-in makes no thumbnails, so {@link #thumbnailLocalPath()} is "".
 */
public class EMImageMessageBody extends EMFileMessageBody {
    public EMImageMessageBody(String localUrl) {
        super(localUrl);
    }

    /** The local thumbnail's path: "", as the stand-in makes none. */
    public String thumbnailLocalPath() {
        return "";
    }

    @Override
    EMMessage.Type type() {
        return EMMessage.Type.IMAGE;
    }
}
