package com.hyphenate.helpdesk.callback;

/**
 * Stand-in for the Easemob helpdesk SDK's Callback: the result of a send, a download, a login or
 * a logout, used by both families of the stand-in and always called on the main thread.
 */
public interface Callback {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
