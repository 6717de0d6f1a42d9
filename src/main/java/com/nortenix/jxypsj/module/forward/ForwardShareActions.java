/*
 * Save and share actions implemented by the forward picture fragments.
 */
package com.nortenix.jxypsj.module.forward;

public interface ForwardShareActions {
    void saveToAlbum();
    void shareToWechat();
    void shareToMoments();
}
