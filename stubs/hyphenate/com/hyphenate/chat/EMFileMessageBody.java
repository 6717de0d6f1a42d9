package com.hyphenate.chat;

/**
 * Stand-in for the Easemob SDK's file body: the part of the image and voice bodies that keeps an
 * attachment by its local path. The stand-in has no chat server, so an attachment exists only
 * locally and has no URL to be fetched from.
 */
public abstract class EMFileMessageBody extends EMMessageBody {
    private final String localUrl;

    EMFileMessageBody(String localUrl) {
        this.localUrl = localUrl != null ? localUrl : "";
    }

    /** The attachment's local file path; never null, "" while it has none. */
    public String getLocalUrl() {
        return localUrl;
    }

    /** Where the attachment can be fetched from: "", as it only exists locally. */
    public String getRemoteUrl() {
        return "";
    }
}
