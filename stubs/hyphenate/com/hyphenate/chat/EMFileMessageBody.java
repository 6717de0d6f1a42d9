package com.hyphenate.chat;

/**
 * Stand-in for the Easemob SDK's file body: the part of the image and voice bodies that keeps an
 * attachment by its local path and by the chat relay's URL of it (set once it is sent, or given
 * with a received message).
 */
public abstract class EMFileMessageBody extends EMMessageBody {
    private volatile String localUrl;
    private volatile String remoteUrl = "";

    EMFileMessageBody(String localUrl) {
        this.localUrl = localUrl != null ? localUrl : "";
    }

    /** The attachment's local file path; never null, "" while it has none. */
    public String getLocalUrl() {
        return localUrl;
    }

    void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    /** The relay's URL of the attachment; "" until it has been sent. */
    public String getRemoteUrl() {
        return remoteUrl;
    }

    void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }
}
