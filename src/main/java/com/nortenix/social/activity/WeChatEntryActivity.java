/*
 * Handles messages from WeChat through ShareSDK's handler activity. A get-message request opens
 * this app at its launch activity. A show-message request that carries an app-extend object shows
 * its extension text in a short toast. Null messages, and media of other types, are ignored.
 */
package com.nortenix.social.activity;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WeChatEntryActivity extends WechatHandlerActivity {

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null) {
            // The package manager builds the same intent the launcher would use to open this
            // package.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(intent);
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null) {
            WXMediaMessage.IMediaObject mediaObject = msg.mediaObject;
            if (mediaObject != null && (mediaObject instanceof WXAppExtendObject)) {
                WXAppExtendObject extendObject = (WXAppExtendObject) mediaObject;
                Toast.makeText(this, extendObject.extInfo, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
