package com.hyphenate.chat;

/**
 * Stand-in for the Easemob SDK's EMImageMessageBody: an IMAGE message's picture, kept by its
 * local path. The stand-in makes no thumbnails, so {@link #thumbnailLocalPath()} is "" unless
 * one is set.
 */
public class EMImageMessageBody extends EMFileMessageBody {
    private String thumbnailLocalPath = "";

    public EMImageMessageBody(String localUrl) {
        super(localUrl);
    }

    /** The local thumbnail's path; never null. */
    public String thumbnailLocalPath() {
        return thumbnailLocalPath;
    }

    public void setThumbnailLocalPath(String thumbnailLocalPath) {
        this.thumbnailLocalPath = thumbnailLocalPath != null ? thumbnailLocalPath : "";
    }

    @Override
    EMMessage.Type type() {
        return EMMessage.Type.IMAGE;
    }
}
