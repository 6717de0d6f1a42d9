package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for ShareSDK's WechatHandlerActivity: the activity the WeChat app opens with its
 * requests. The WeChat app can't be had, so the request is read from the intent in the stand-in's
 * own plain form: {@link #EXTRA_REQUEST} is {@link #REQUEST_GET} or {@link #REQUEST_SHOW}, and an
 * {@link #EXTRA_EXT_INFO} makes the message carry a {@link WXAppExtendObject}. The request is
 * handed to the subclass, then the activity closes.
 */
public class WechatHandlerActivity extends Activity {
    public static final String EXTRA_REQUEST = "wechat_request";
    public static final String EXTRA_EXT_INFO = "wechat_ext_info";
    public static final String REQUEST_GET = "get";
    public static final String REQUEST_SHOW = "show";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleRequest(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleRequest(intent);
        finish();
    }

    private void handleRequest(Intent intent) {
        String request = intent != null ? intent.getStringExtra(EXTRA_REQUEST) : null;
        if (request == null) {
            return;
        }
        String extInfo = intent.getStringExtra(EXTRA_EXT_INFO);
        WXMediaMessage message = new WXMediaMessage(extInfo != null ? new WXAppExtendObject(extInfo) : null);
        if (REQUEST_GET.equals(request)) {
            onGetMessageFromWXReq(message);
        } else if (REQUEST_SHOW.equals(request)) {
            onShowMessageFromWXReq(message);
        }
    }

    /** WeChat asks the app for a message: the app is brought forward. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat shows a message from the app. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
