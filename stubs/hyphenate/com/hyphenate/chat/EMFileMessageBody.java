package com.hyphenate.chat;

/**
 * Stand-in for the Easemob SDK's file body: the part of the image and voice bodies that keeps an
 * attachment by its local path, and by the URL it can be downloaded from when it was received
 * from elsewhere (see {@link ChatStore#downloadAttachment(EMMessage)}).
 */
public abstract class EMFileMessageBody extends EMMessageBody {
    private String localUrl;
    private String remoteUrl;

    EMFileMessageBody(String localUrl) {
        this.localUrl = localUrl != null ? localUrl : "";
    }

    /** The attachment's local file path; never null, "" while it has none. */
    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl != null ? localUrl : "";
    }

    /** Where the attachment can be fetched from; "" when it only exists locally. */
    public String getRemoteUrl() {
        return remoteUrl != null ? remoteUrl : "";
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }
}
