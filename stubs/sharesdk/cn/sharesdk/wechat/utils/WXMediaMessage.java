package cn.sharesdk.wechat.utils;

/**
 * Stand-in for the WeChat SDK's WXMediaMessage as ShareSDK hands it on: a message from the
 * WeChat app, carrying one media object.
 */
public class WXMediaMessage {
    /** What a message carries. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
